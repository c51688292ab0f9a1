/*
 * Shows the detail of one unpaid order. onCreate binds the views, and initStatus fixes the screen
 * to the pending-payment state. initData then shows a loading tip, hides the content and requests
 * the order info by the id in the "data" extra, with this activity as the ResponseListener.
 * onSuccess parses OrderDetailData and fills in the address, one block per shop with its product
 * rows, the totals and the order time. onFail and onError show other tip states instead. The
 * buttons either delete the order, broadcasting a list update and closing, or go to payment.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.OrderDetailAddressData;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.data.bean.OrderDetailShopData;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * <strong>Title</strong> : MineNoOrderDetailActivity. <br>
 */
public class MineNoOrderDetailActivity extends BaseWorkerActivity implements View.OnClickListener, ResponseListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private ScrollView mSvContent;

    /**
     * initStatus hides this button, and onClick has no case for its id, so its clicks reach the
     * default branch.
     */
    private Button mBtnOne;//退款
	private Button mBtnTwo;//删除订单
	private Button mBtnThree;//支付

	private TextView mTvReceiveMan;//收货人
	private TextView mTvReceivePhone;//收货人电话
	private TextView mTvReceiveAddress;//收货人地址

	private TipsLayout mTipsLayout;//页面展示工具条

	private LinearLayout mLlProductList;//添加layout
	private TextView mTvOrderMoney;
	private TextView mTvOrderStatus;
	private TextView mTvOrderTime;
	private TextView mTvRealPay;

	/**
	 * Null until onSuccess parses a response.
	 */
	private OrderDetailData mDetailData;

	/**
	 * Read from the intent in initData and reused for the info request, delete and pay.
	 */
	private String mPayOrderid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_noorder_detail);
		this.setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);

        // The id names don't match the roles: btn_check_logistics deletes the order and
        // btn_take_delivery pays.
        mBtnOne = (Button) findViewById(R.id.btn_return_money);
		mBtnTwo = (Button) findViewById(R.id.btn_check_logistics);
		mBtnThree = (Button) findViewById(R.id.btn_take_delivery);

		mTvReceiveMan = (TextView) findViewById(R.id.tv_receive_man);
		mTvReceivePhone = (TextView) findViewById(R.id.tv_receive_phone);
		mTvReceiveAddress = (TextView) findViewById(R.id.tv_receive_address);

		mLlProductList = (LinearLayout) findViewById(R.id.ll_product);
		mTvOrderMoney = (TextView) findViewById(R.id.tv_order_money);
		mTvOrderStatus= (TextView) findViewById(R.id.tv_order_status);
		mTvOrderTime = (TextView) findViewById(R.id.tv_order_time);
		mTvRealPay= (TextView) findViewById(R.id.tv_real_pay);


		mBtnOne.setOnClickListener(this);
		mBtnTwo.setOnClickListener(this);
		mBtnThree.setOnClickListener(this);

		mTipsLayout = (TipsLayout) findViewById(R.id.tipslayout);
        mSvContent = (ScrollView) findViewById(R.id.sv_content);

		mTvTitle.setText(getString(R.string.order_detail_title));
        // Runs after the lookups above, because it writes to mTvOrderStatus and the buttons.
        initStatus();
	}

	private void initData() {
		// Keeps a tip visible and the content invisible until one of the response callbacks runs.
		mTipsLayout.show(1);
		mSvContent.setVisibility(View.INVISIBLE);

		mPayOrderid = getIntent().getStringExtra("data");
        // The tag matches the one cancelled in onDestroy, so a response can't arrive after the
        // activity is gone.
        ApiHelper.getInstance().readOrderInfo("MineNoOrderDetailActivity", "",mPayOrderid, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		    case R.id.btn_check_logistics://删除订单
		        // On success, a local broadcast with action update.orderlist.pay.action lets
		        // receivers in this process refresh, and then the screen closes.
		        OrderListHelper.delOrder("MineNoOrderDetailActivity", this, mPayOrderid, new OnOperationListener() {
                    @Override
                    public void success() {
                        Intent intent = new Intent("update.orderlist.pay.action");
                        LocalBroadcastManager.getInstance(MineNoOrderDetailActivity.this).sendBroadcast(intent);
                        finishAnimationActivity();
                    }
                });
			break;
		    case R.id.btn_take_delivery: //支付
		        OrderListHelper.goToPay(this,mPayOrderid);
			break;
		    case R.id.iv_back:
				finishAnimationActivity();
				break;
		    default:
			    break;
		}
	}

	@Override
	public void onSuccess(String response) {
		// The tip is hidden and the content shown before parsing, so a null parse result leaves
		// the content visible but unfilled.
		mTipsLayout.hide();
		mSvContent.setVisibility(View.VISIBLE);
		mDetailData = HttpResultParserHelper.getInstance().parserResponse(response,OrderDetailData.class);
		if (mDetailData != null) {
			OrderDetailAddressData address = mDetailData.shinfo;
		    if (address != null) {
				mTvReceiveMan.setText(address.shman);
				mTvReceivePhone.setText(address.shphone);
				mTvReceiveAddress.setText(address.shaddress);
			}
			// Each shop adds its own block, and initProductList skips shops whose product list is
			// empty.
			if (!ListUtils.isEmpty(mDetailData.msgordlist)) {
				 for (OrderDetailShopData mShopData  : mDetailData.msgordlist) {
					 initProductList(mShopData);//有多少个店铺显示多少个
				 }
			}

			// Values are concatenated as received, for example orderallmoney 25.5 shows
			// 应付金额：25.5元.
			mTvRealPay.setText("应付金额："+mDetailData.orderallmoney+"元");
			mTvOrderTime.setText("下单时间："+mDetailData.orderdatetime);
			mTvOrderMoney.setText(mDetailData.orderallmoney+"元");
		}
	}

    /**
     * 订单状态
     */
    private void initStatus(){
		mTvOrderStatus.setText("订单状态：待付款");
		mBtnOne.setVisibility(View.INVISIBLE);
			mBtnTwo.setText("删除订单");
			mBtnThree.setText("去支付");
    }



	/**
	 * Appends one shop header and then one row per product to mLlProductList, so rows sit under
	 * their shop.
	 */
	private void initProductList(OrderDetailShopData orderDetailShopData) {
		ArrayList<AddOrderProductData> mList = orderDetailShopData.mprolist;
		if (!ListUtils.isEmpty(mList)) {
			LayoutInflater inflater = LayoutInflater.from(this);
			// With attachToRoot false, the container supplies the layout params but the view stays
			// detached until addView.
			View view = inflater.inflate(R.layout.layout_order_detail_shop, mLlProductList, false);
			TextView tvShopName = (TextView) view.findViewById(R.id.tv_shop_name);
			tvShopName.setText("厂家："+orderDetailShopData.mshopname);
			// The header is added before the loop, which keeps the shop name above its products.
			mLlProductList.addView(view);
			for (AddOrderProductData product : mList) {
				View prolist = inflater.inflate(R.layout.layout_order_detail_product, mLlProductList, false);
				ImageView ivLogo = (ImageView) prolist.findViewById(R.id.iv_product);
				TextView tv_product_name = (TextView) prolist.findViewById(R.id.tv_product_name);
				TextView tv_product_standard = (TextView) prolist.findViewById(R.id.tv_product_standard);
				TextView tv_price = (TextView) prolist.findViewById(R.id.tv_price);
				TextView tv_num = (TextView) prolist.findViewById(R.id.tv_num);
				tv_product_name.setText(product.getMproname());
				tv_product_standard.setText(product.getMskutitle());
				// For example, price 9.9 and quantity 2 show ￥9.9 and x2.
				tv_price.setText("￥"+product.getMpromallprice());
				tv_num.setText("x"+product.getMpronum());
				// Loaded asynchronously through Universal Image Loader with the shared display
				// options.
				ImageLoader.getInstance().displayImage(product.getMskupic(),ivLogo, DisplayImageOptionsFactory.build());
				mLlProductList.addView(prolist);
			}
		}
	}

	@Override
	public void onFail(String message) {
		// Shows a different tip state from onError and hides the content again.
		mTipsLayout.show(2);
		mSvContent.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onError() {
		mTipsLayout.show(4);
		mSvContent.setVisibility(View.INVISIBLE);
	}

    @Override
    protected void onDestroy() {
        // Cancels any readOrderInfo or delete request still tagged with this name before teardown.
        MsShopApplication.cancleRequest("MineNoOrderDetailActivity");
        super.onDestroy();
    }
}
