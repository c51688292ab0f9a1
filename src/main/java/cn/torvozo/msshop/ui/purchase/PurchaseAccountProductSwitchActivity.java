/*
 * Lets the user resell a purchased product share at a price no higher than the item's cost. The
 * launching screen passes a serialized product record under the "purchase" extra. initData fills
 * the views from that record, derives the price cap, and attaches a watcher that trims the input
 * to two decimals. Submitting checks the price against the cap and sends the award id and the
 * typed price through ApiHelper. On success the screen either returns RESULT_OK at once or opens
 * the tip screen in mode 2, and then returns RESULT_OK once that screen reports OK.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAccountProductStatusEnitity;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class PurchaseAccountProductSwitchActivity extends BaseWorkerActivity
        implements
            View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvTip;
    private ImageView mIvProduct;
    private TextView mTvName;
    private TextView mTvNum;
    private TextView mTvMoney;
    private EditText mEtPrice;
    private TextView mTvNotice;
    private Button mBtnSubmit;

    /**
     * If the extra is missing this stays null, the views keep their layout defaults, and maxPrice
     * stays 0.
     */
    private PurchaseAccountProductStatusEnitity mPurchaseAccountProductStatusEnitity; // 转卖的商品信息
    /**
     * Price cap from the record's cost, rounded to two decimals. For example, a cost of 19.999
     * formats as "20.00" and parses to 20.0.
     */
    private double maxPrice = 0d; // 转卖的最大金额

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_account_product_switch);
        setStatusBarTint(this);

        initView();
        initData();
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);

        mTvTip = (TextView) findViewById(R.id.tv_tip);
        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mEtPrice = (EditText) findViewById(R.id.et_price);
        mTvNotice = (TextView) findViewById(R.id.tv_notice);
        mTvNotice.setOnClickListener(this);
        mTvNotice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mTvNotice.getPaint().setAntiAlias(true);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("一键转卖");
        mPurchaseAccountProductStatusEnitity = (PurchaseAccountProductStatusEnitity) getIntent().getSerializableExtra(
                "purchase");
        if (mPurchaseAccountProductStatusEnitity != null) {
            // 总需、我参与
            int totalNum = mPurchaseAccountProductStatusEnitity.getFd_onebuylist_totalnum();
            int myNum = mPurchaseAccountProductStatusEnitity.getFd_onebuylist_mybuynums();
            // 最大金额
            double price = mPurchaseAccountProductStatusEnitity.getFd_msku_cost();
            // Locale.US keeps a dot as the decimal separator, so parseDouble can read the
            // formatted string whatever the device locale is.
            maxPrice = Double.parseDouble(String.format(Locale.US, "%.2f", price));

            ImageLoader.getInstance().displayImage(mPurchaseAccountProductStatusEnitity.getMpropic(), mIvProduct,
                    DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
            mTvName.setText("第" + mPurchaseAccountProductStatusEnitity.getFd_onebuylist_index() + "期   " + mPurchaseAccountProductStatusEnitity.getFd_onebuylist_name());
            mTvNum.setText("总需：¥" + totalNum + "    我参与：¥" + myNum);

            mEtPrice.setHint("请输入价格(不高于" + String.format("%.2f", maxPrice) + "元)");
            mTvMoney.setText("0 元(促销中)");

            // 限制最多两位小数
            mEtPrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Reads the full field text rather than the callback arguments. Only the first
                    // dot counts. For "3.456", posDot is 1 and 1 + 3 = 4 < 5, so the text becomes
                    // "3.45" and the cursor moves to the end.
                    String temp = mEtPrice.getText().toString();
                    if (temp.contains(".")) {
                        int posDot = temp.indexOf(".");
                        if (posDot + 3 < temp.length()) {
                            temp = temp.substring(0, posDot + 3);
                            // setText fires this watcher again, but the shortened text has at most
                            // two decimals, so the second pass changes nothing.
                            mEtPrice.setText(temp);
                            mEtPrice.setSelection(temp.length());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in initView: back, submit and the underlined notice.
        switch (v.getId()) {
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            case R.id.btn_submit:
                if (checkInput()) {
                    submit();
                }
                break;
            case R.id.tv_notice:
                Intent it = new Intent(this, PurchaseAccountProductSwitchTipActivity.class);
                // Mode 1 opens the tip screen for reading only. Mode 2 is used after a successful
                // submit.
                it.putExtra("type", 1);
                startActivity(it);
                break;
        }
    }

    /**
     * Returns true only for non-empty text that parses as a double and is at or below maxPrice. A
     * price equal to the cap passes. Each failure shows its own toast.
     */
    private boolean checkInput() {
        boolean result = false;

        String payPrice = mEtPrice.getText().toString();

        if (StringUtil.isEmpty(payPrice)) {
            showToast("请先输入价格");
        } else {
            double priceTemp;
            try {
                priceTemp = Double.parseDouble(payPrice);
            } catch (NumberFormatException e) {
                showToast("请输入正确的价格");
                return false;
            }
            if (priceTemp > maxPrice) {
                showToast("售价不可高于" + maxPrice + "元");
            } else {
                result = true;
            }
        }

        return result;
    }

    private void submit() {
        // Sends the raw text as typed, not the parsed double, so "5." goes out unchanged even
        // though it validated as 5.0.
        String payPrice = mEtPrice.getText().toString();
        ApiHelper.getInstance().getSwitchPurchase("PurchaseAccountProductSwitchActivity",
                mPurchaseAccountProductStatusEnitity.getFd_onebuyaward_id(), payPrice,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.e("cjlcjl", "response=" +response );
                        // A business error in a successful HTTP response is checked first, and its
                        // reason is shown instead of the success path.
                        if (HttpErrorHelper.getInstance()
                                .isRequestUniqueError(null, response)) {
                            showToast(HttpErrorHelper.getInstance()
                                    .getErrorReason(null, response));
                        } else {
                            showToast("保存成功");
                            // The "bankno" field decides the exit. The string "true" finishes with
                            // RESULT_OK straight away. Any other value routes through the tip
                            // screen first.
                            if (HttpResultParserHelper.getInstance()
                                    .parseString(response, "bankno")
                                    .equals("true")) {
                                Intent it = new Intent();
                                setResult(RESULT_OK,it);
                                finishAnimationActivity();
                            } else {
                                Intent it = new Intent(PurchaseAccountProductSwitchActivity.this, PurchaseAccountProductSwitchTipActivity.class);
                                it.putExtra("type",2);
                                // Request code 1 is the one matched in onActivityResult.
                                startActivityForResult(it, 1);
                            }
                        }
                    }

                    @Override
                    public void onFail(String description) {
                        // The server-side failure description is shown as given. onError covers
                        // the case where no usable response came back.
                        showToast(description);
                    }

                    @Override
                    public void onError() {
                        showToast("保存失败，请重试");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 closes this screen with RESULT_OK. If the tip
        // screen is cancelled, the user stays here and can edit and submit again.
        if (resultCode == RESULT_OK && requestCode == 1) {
            Intent it = new Intent();
            setResult(RESULT_OK,it);
            finishAnimationActivity();
        }
    }
}
