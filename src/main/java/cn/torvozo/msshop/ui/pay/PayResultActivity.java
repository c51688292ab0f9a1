/*
 * Shows the outcome of a finished payment: the receiver, address and amount, read from
 * ActivityDataCache under pay_receiver, pay_address and pay_money, plus a grid of recommended
 * products. The activity is its own ResponseListener for getLikeProdureInfo; when products arrive,
 * it fills mProductList and a ProductAdapter created on first use. Each way out (the back icon,
 * the back key and both buttons) starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes
 * this screen, and the order button also opens MineOrderActivity on top.
 */
package cn.torvozo.msshop.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ReadBuyCartListResponseBody;
import cn.torvozo.msshop.data.cache.ActivityDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.ui.mine.MineOrderActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.widget.MyGridView;

import java.util.ArrayList;

/**
 * 支付结果界面
 */
public class PayResultActivity extends BaseUiActivity implements View.OnClickListener, ResponseListener, AdapterView.OnItemClickListener {

    private ImageView mIvBack;
    /**
     * 内容view
     */
    private ScrollView mSvContainer;
    /**
     * 查看订单，返回首页按钮
     */
    private Button mBtnOrder, mBtnShop;
    /**
     * 为您推荐
     */
    private MyGridView mGvLike;
    /**
     * 收货人
     */
    private TextView mTvReceiver;
    /**
     * 收货地址
     */
    private TextView mTvAddress;
    /**
     * 实付款
     */
    private TextView mTvMoney;
    /**
     * 商品列表
     */
    private ArrayList<ProductDataItem> mProductList;
    /**
     * 商品列表适配器
     */
    private ProductAdapter mProductAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        setTitle("支付结果");
        mSvContainer = (ScrollView) findViewById(R.id.sv_container);
        mTvReceiver = (TextView) findViewById(R.id.tv_receiver);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mBtnOrder = (Button) findViewById(R.id.btn_order);
        mBtnShop = (Button) findViewById(R.id.btn_shop);
        mBtnOrder.setOnClickListener(this);
        mBtnShop.setOnClickListener(this);
        mGvLike = (MyGridView) findViewById(R.id.gv_productlist);
        mGvLike.setOnItemClickListener(this);
    }

    private void initData() {
        mTvReceiver.setText("收件人：" + ActivityDataCache.getInstance(this).getString("pay_receiver"));
        mTvAddress.setText("收货地址：" + ActivityDataCache.getInstance(this).getString("pay_address"));
        // The cached strings are shown as stored after a fixed label, and the amount gets a ￥
        // prefix.
        mTvMoney.setText("实付款：￥" + ActivityDataCache.getInstance(this).getString("pay_money"));
        mProductList = new ArrayList<>();
        // The list starts empty so that onSuccess can clear and refill it; the reply arrives in
        // this activity's onSuccess, onFail or onError.
        ApiHelper.getInstance().getLikeProdureInfo("PayResultActivity", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_order:
                // MainActivity comes first with CLEAR_TOP, which drops the activities above it;
                // then MineOrderActivity opens on top of it with index 1.
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Intent in = new Intent(PayResultActivity.this, MineOrderActivity.class);
                in.putExtra("index", 1);
                startActivity(in);
                finish();
                break;
            case R.id.btn_shop:
                Intent intent1 = new Intent(this, MainActivity.class);
                intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                finish();
                break;
            case R.id.iv_back:
                Intent back = new Intent(this, MainActivity.class);
                back.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(back);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击商品，进入商品详情界面
        ProductDataItem productDataItem = mProductAdapter.getData().get(position);
        Intent intent = new Intent(this, ProductActivity.class);
        intent.putExtra("data", productDataItem.mproid);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is still started with CLEAR_TOP, so the
        // user lands on the main screen.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess(String response) {
        ReadBuyCartListResponseBody result = HttpResultParserHelper.getInstance().parserResponse(response, ReadBuyCartListResponseBody.class);
        // A null result or an empty list leaves the grid as it is.
        if (result != null && !ListUtils.isEmpty(result.getMsgprolist())) {
            mProductList.clear();
            mProductList.addAll(result.getMsgprolist());
            if (mProductAdapter == null) {
                mProductAdapter = new ProductAdapter();
                mGvLike.setAdapter(mProductAdapter);
            }
            mProductAdapter.notifyDataChanged(mProductList, false);
            // The scroll is posted so it runs after the views have taken in the new items, which
            // returns the ScrollView to its top.
            mSvContainer.post(new Runnable() {

                @Override
                public void run() {
                    mSvContainer.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    @Override
    public void onFail(String message) {
        // Failures are only logged and errors are ignored, so the recommendation grid stays empty
        // in those cases.
        Log.e("tag", message);
    }

    @Override
    public void onError() {

    }

}
