/*
 * Shows the result of a paid purchase order. initData reads the order id and product from the
 * intent and requests the order result through ApiHelper, with this activity as the
 * ResponseListener. The loading layout covers the page until a callback arrives. onSuccess parses
 * the reply and either fills the page through initSuccess when return_type is 0, or hands the case
 * to PurchasePayFailedActivity and finishes. onFail and onError show a retry state, and tapping it
 * repeats the same request with the stored order id.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchasePaySuccessEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.main.MainActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.view.flowlayout.FlowLayout;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

// 支付成功页面
public class PurchasePaySuccessActivity extends BaseWorkerActivity implements View.OnClickListener,
        ResponseListener {

    private ImageView mIvBack;
    private TextView mTvTitle;

    private FlowLayout mFlCode;
    private TextView mTvStatus;
    private TextView mTvPrice;
    private TextView mTvNumber;
    private TextView mTvTime;
    private ImageView mIvProduct;
    private TextView mTvName;
    private Button mBtnNext;
    private Button mBtnRecord;
    private PurchaseProductEnitity mPurchaseProductEnitity;
    /**
     * Set from the "order" extra in initData and reused by the retry listener, so every retry asks
     * about the same order.
     */
    private String mOrderId = "";
    private TextView mTvPayMoney;
    private TextView mTvBackNum;

    /**
     * Null until onSuccess parses a reply; initSuccess reads it, so initSuccess only runs after
     * parsing.
     */
    private PurchasePaySuccessEnitity mPurchasePaySuccessEnitity;
    private TipsLayout mTlLoading;
    private RelativeLayout rl_product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pay_success);
        setStatusBarTint(this);
        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);

        mFlCode = (FlowLayout) findViewById(R.id.fl_code);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        rl_product = (RelativeLayout) findViewById(R.id.rl_product);
        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mBtnRecord = (Button) findViewById(R.id.btn_record);
        rl_product.setOnClickListener(this);
        mBtnRecord.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);

        mTvPayMoney = (TextView) findViewById(R.id.tv_paymoney);
        mTvBackNum = (TextView) findViewById(R.id.tv_backnum);

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTlLoading.setLoadingTip("正在获取支付结果，请稍作等待");
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // Tapping the failure layout puts the loader back into its loading state and
                    // re-sends the request for the same order. The result comes back through the
                    // same onSuccess, onFail and onError callbacks.
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        ApiHelper.getInstance().getPurchasePaySuccess("PurchasePaySuccessActivity", mOrderId,
                                PurchasePaySuccessActivity.this);
                        break;

                    default:
                        break;
                }
            }
        });

    }

    private void initData() {
        mTvTitle.setText("支付结果");
        mOrderId = getIntent().getStringExtra("order");
        mPurchaseProductEnitity = (PurchaseProductEnitity) getIntent()
                .getSerializableExtra("product");
        // The loader is shown before the request goes out, so the page stays covered until a
        // callback hides or replaces it.
        mTlLoading.show(1);
        ApiHelper.getInstance().getPurchasePaySuccess("PurchasePaySuccessActivity", mOrderId, this);
    }

    /**
     * Fills the success page from the parsed reply. It relies on both mPurchasePaySuccessEnitity
     * and the intent's product being set.
     */
    private void initSuccess() {
        mTvPayMoney.setText(NumberFormatUtil.format2(mPurchasePaySuccessEnitity.getPaymoney())
                + "元");
        mTvName.setText("(第" + mPurchasePaySuccessEnitity.getIndex() + "期)  "
                + mPurchasePaySuccessEnitity.getName());
        // The unit price text is fixed and does not come from the reply.
        mTvPrice.setText("¥1.00/人次");
        String num = mPurchasePaySuccessEnitity.getBacknum();
        // The refund note is hidden when backnum is empty or "0". For "2", it says 2 人次 failed to
        // be allocated and were returned to the wallet.
        if (TextUtils.isEmpty(num) || num.equals("0")) {
            mTvBackNum.setVisibility(View.GONE);
        } else {
            mTvBackNum.setVisibility(View.VISIBLE);
            mTvBackNum.setText(num + "人次分配失败已退回钱包");
        }

        SpannableString msp = new SpannableString("购买人次:"
                + mPurchasePaySuccessEnitity.getBuynum());
        // The prefix "购买人次:" is five characters long, so the orange span starts at index 5 and
        // covers only the count. For buynum 3, the text is "购买人次:3" and the span runs from 5 to 6.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 5,
                msp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNumber.setText(msp);
        // Joins the creation date and its milliseconds with a dot.
        mTvTime.setText(mPurchasePaySuccessEnitity.getCreatedate() + "."
                + mPurchasePaySuccessEnitity.getCreatedatems());

        // The picture comes from the product passed in the intent, not from the server reply.
        ImageLoader.getInstance().displayImage(mPurchaseProductEnitity.getPic(), mIvProduct,
                DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

        // Adds one centered 14dip TextView per purchased code to the flow layout. The layout is
        // not cleared first, so codes are appended after anything it already holds.
        for (int i = 0; i < mPurchasePaySuccessEnitity.getOnebuycode().size(); i++) {
            TextView tv = new TextView(this);
            tv.setText(mPurchasePaySuccessEnitity.getOnebuycode().get(i));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(getResources().getColor(R.color.light_text_black));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            mFlCode.addView(tv);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            // The product row and the record button both use the intent product's onebuylist_id,
            // and both finish this screen after launching.
            case R.id.rl_product:
                Intent it3 = new Intent(this, PurchaseProductDetailActivity.class);
                it3.putExtra("id", mPurchaseProductEnitity.getOnebuylist_id());
                startActivity(it3);
                finish();
                break;
            case R.id.btn_next:
                Intent it2 = new Intent(this, MainActivity.class);
                it2.putExtra("onebuy", true);
                startActivity(it2);
                finish();
                break;
            case R.id.btn_record:
                Intent it = new Intent(this, PurchaseProductJoinRecordActivity.class);
                it.putExtra("id", mPurchaseProductEnitity.getOnebuylist_id());
                startActivity(it);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(String response) {

        // The loader is hidden before parsing, whichever branch follows.
        mTlLoading.hide();
        mPurchasePaySuccessEnitity = HttpResultParserHelper.getInstance().parserResponse(response,
                PurchasePaySuccessEnitity.class);
        // Only a return_type of 0 is shown here. Any other value, such as 3, is forwarded with the
        // product and the next period id, so the failure screen can pick its tip and its join
        // target.
        if (mPurchasePaySuccessEnitity.getReturn_type() == 0) {
            initSuccess();
        } else {
            Intent it = new Intent(this, PurchasePayFailedActivity.class);
            it.putExtra("return_type", mPurchasePaySuccessEnitity.getReturn_type());
            it.putExtra("product", mPurchaseProductEnitity);
            it.putExtra("next_id", mPurchasePaySuccessEnitity.getNext_onebuylist_id());
            startActivity(it);
            finish();
        }

    }

    @Override
    public void onFail(String message) {
        // Both failure callbacks show the same error state with a tap-to-refresh prompt, which the
        // listener set in initView answers by retrying.
        mTlLoading.show(2, R.drawable.ic_purchase_load_error,
                "正在获取支付结果...点击刷新支付状态");

    }

    @Override
    public void onError() {
        mTlLoading.show(2, R.drawable.ic_purchase_load_error,
                "正在获取支付结果...点击刷新支付状态");
    }

}
