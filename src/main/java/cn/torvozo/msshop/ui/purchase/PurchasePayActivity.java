/*
 * Runs the checkout screen for buying a number of entries in one product period. It reads the
 * product, the quantity and three money amounts from the launching intent, shows them, and keeps
 * one of four payment channels selected at a time through linked check boxes. Pressing pay first
 * asks the server to create an order and reacts to the returned check_type; on a normal result it
 * sends the order id, the chosen channel and an MD5 signature in a second request, whose response
 * comes back to this activity's own ResponseListener methods. Wallet and profit-share payments
 * finish there, while Alipay and WeChat hand off to their SDKs, with the WeChat outcome arriving
 * later as a broadcast caught by the inner receiver. Every successful path ends in paySuccess,
 * which opens the success screen and closes this one.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAliPayEnitity;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.bean.WeixinData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ResponseResultListener;
import cn.torvozo.msshop.util.MD5Util;
import cn.torvozo.msshop.logic.task.AlipayTask;
import cn.torvozo.msshop.logic.task.WeixinPayTask;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.dialog.TipDialog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品支付
 */
public class PurchasePayActivity extends BaseWorkerActivity implements View.OnClickListener, ResponseListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code checked in onActivityResult; a matching result carries the code and security
     * extras that are passed on to pay.
     */
    private static final int REQUEST_CODE_PAY_PASSWORD = 102;

    private TextView mTvTitle;
    private ImageView mIvBack;

    private ImageView mIvProduct;
    private TextView mTvProduct;
    private TextView mTvPrice;
    private TextView mTvNumber;
    private TextView mTvSum;
    private Button mBtnPay;

    private RelativeLayout mRlTfb;
    private RelativeLayout mRlTfbYu;
    private RelativeLayout mRlWx;
    private RelativeLayout mRlAli;
    private CheckBox mCbTfb;
    private CheckBox mCbTfbYu;
    private CheckBox mCbAli;
    private CheckBox mCbWx;
    private TextView mTvTfb;
    private TextView mTvTfbFen;
    private TextView mTvTfbYu;

    /**
     * Product passed in the intent under "product"; its period index, name, picture and onebuylist
     * id feed the display and the order request.
     */
    private PurchaseProductEnitity mPurchaseProductEnitity;
    private LoadingDialog mLoadingDialog;
    /**
     * Entry count; since the price is fixed at 1.00 per entry, this number is also the total
     * amount compared against each balance below.
     */
    private int mBuyNumber = 1;
    /**
     * Filled from the order-creation response and then reused in the signature, the pay request
     * and the success screen intent.
     */
    private String mOrderId = "";
    /**
     * One of wallet, fenrun, alipay or wxpay; it is sent to the server and picks the branch taken
     * in onSuccess. It is rewritten whenever a check box becomes checked.
     */
    private String mPayChannel = "wallet";
    /**
     * Wallet balance and pre-payable limit decide which of the two in-app channels can be enabled;
     * mFenMoney is only displayed.
     */
    private double mBalanceMoney = 0;
    private double mFenMoney = 0;
    private double mFenYuMoney = 0;
    /**
     * Created in registerBroadcast and unregistered in onDestroy.
     */
    private WXPayReceiver mWXPayReceiver;
    private PurchaseAliPayEnitity mPurchaseAliPayEnitity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pay);
        setStatusBarTint(this);
        initView();
        initData();
        registerBroadcast();
    }

    private void registerBroadcast() {
        mWXPayReceiver = new WXPayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WXPayReceiver.ACTION_WXPAY_RESULT);
        // From Android 13 the receiver is registered as not exported, so broadcasts sent by other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mWXPayReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mWXPayReceiver, filter);
        }
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);
        mIvBack.setOnClickListener(this);

        mIvProduct = (ImageView) findViewById(R.id.iv_product);
        mTvProduct = (TextView) findViewById(R.id.tv_product);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvSum = (TextView) findViewById(R.id.tv_sum);
        mBtnPay = (Button) findViewById(R.id.btn_pay);
        mBtnPay.setOnClickListener(this);

        mRlTfb = (RelativeLayout) findViewById(R.id.rl_tfb);
        mRlTfbYu = (RelativeLayout) findViewById(R.id.rl_tfb_yu);
        mRlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        mRlAli = (RelativeLayout) findViewById(R.id.rl_alipay);
        mCbTfb = (CheckBox) findViewById(R.id.cb_tfb);
        mCbTfbYu = (CheckBox) findViewById(R.id.cb_tfb_yu);
        mCbAli = (CheckBox) findViewById(R.id.cb_alipay);
        mCbWx = (CheckBox) findViewById(R.id.cb_wx);
        mTvTfb = (TextView) findViewById(R.id.tv_tfb);
        mTvTfbFen = (TextView) findViewById(R.id.tv_tfb_fen);
        mTvTfbYu = (TextView) findViewById(R.id.tv_tfb_yu);

        mCbTfb.setOnCheckedChangeListener(this);
        mCbTfbYu.setOnCheckedChangeListener(this);
        mCbAli.setOnCheckedChangeListener(this);
        mCbWx.setOnCheckedChangeListener(this);
        mRlTfb.setOnClickListener(this);
        mRlTfbYu.setOnClickListener(this);
        mRlWx.setOnClickListener(this);
        mRlAli.setOnClickListener(this);
    }

    private void initData() {
        mTvTitle.setText("支付");

        mFenYuMoney = getIntent().getDoubleExtra("frwallet_money", 0);

        mFenMoney = getIntent().getDoubleExtra("fenrun", 0);
        mTvTfbFen.setText("代理商分润：¥" + String.format("%.2f", mFenMoney));

        SpannableString yu = new SpannableString("可预支额度：¥"+String.format("%.2f", mFenYuMoney));
        // Index 6 is the length of the six-character label before the currency sign, so only the
        // amount is coloured.
        yu.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 6, yu.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTfbYu.setText(yu);

        mPurchaseProductEnitity = (PurchaseProductEnitity) getIntent().getSerializableExtra("product");
        mBuyNumber = getIntent().getIntExtra("number", 1);
        mBalanceMoney = getIntent().getDoubleExtra("wallet_money", 0);

        SpannableString msp = new SpannableString("(余额   ¥" + NumberFormatUtil.format2(mBalanceMoney + "") + ")");
        // The colour runs from index 3, just after the opening bracket and two-character label, up
        // to length - 1, which leaves the closing bracket uncoloured.
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 3, msp.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTfb.setText(msp);

        mTvProduct.setText("(第" + mPurchaseProductEnitity.getIndex() + "期)  " + mPurchaseProductEnitity.getName());

        mTvPrice.setText("¥1.00/人次");

        SpannableString number = new SpannableString("购买人次：" + mBuyNumber);
        // Index 5 skips the five-character label so only the count is coloured.
        number.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_orange)), 5, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvNumber.setText(number);

        // The total shown is the entry count itself formatted as money, matching the fixed 1.00
        // per entry price.
        mTvSum.setText("¥" + NumberFormatUtil.format2(mBuyNumber + ""));

        ImageLoader.getInstance().displayImage(mPurchaseProductEnitity.getPic(), mIvProduct, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

        // A channel whose money cannot cover the total is disabled; for example buying 20 with a
        // wallet balance of 15.5 disables the wallet box.
        if (mBuyNumber > mBalanceMoney) {
            mCbTfb.setEnabled(false);
        }
        if (mBuyNumber > mFenYuMoney) {
            mCbTfbYu.setEnabled(false);
        }

        // Default choice is wallet, then the pre-payable limit, else WeChat. With 20 entries,
        // balance 15.5 and limit 30, the limit box is checked. Checking fires onCheckedChanged,
        // which sets mPayChannel and the enabled states.
        if (mBuyNumber <= mBalanceMoney) {
            mCbTfb.setChecked(true);
        } else if (mBuyNumber <= mFenYuMoney) {
            mCbTfbYu.setChecked(true);
        } else {
            mCbWx.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Starts with empty security and code; the pay-password result path calls pay
                // again with real values.
                pay("", "");
                break;
            case R.id.rl_tfb:
                // The selected channel's row is disabled in onCheckedChanged, so in practice these
                // taps only reach unselected rows and check their box.
                mCbTfb.setChecked(!mCbTfb.isChecked() ? true : false);
                break;
            case R.id.rl_tfb_yu:
                mCbTfbYu.setChecked(!mCbTfbYu.isChecked() ? true : false);
                break;
            case R.id.rl_wx:
                mCbWx.setChecked(!mCbWx.isChecked() ? true : false);
                break;
            case R.id.rl_alipay:
                mCbAli.setChecked(!mCbAli.isChecked() ? true : false);
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only checking is handled. The setChecked(false) calls inside each case re-enter this
        // method with isChecked false and do nothing, so no recursion follows.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.cb_wx:
                    // The newly selected box and its row are disabled so a tap cannot uncheck it
                    // and leave no channel chosen; the in-app channels are re-enabled only when
                    // their money covers the total.
                    mCbTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mCbTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mCbAli.setEnabled(true);
                    mCbWx.setEnabled(false);

                    mRlTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mRlTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mRlAli.setEnabled(true);
                    mRlWx.setEnabled(false);

                    mCbTfb.setChecked(false);
                    mCbTfbYu.setChecked(false);
                    mCbAli.setChecked(false);

                    mPayChannel = "wxpay";
                    break;
                case R.id.cb_alipay:
                    mCbTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mCbTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mCbAli.setEnabled(false);
                    mCbWx.setEnabled(true);

                    mRlTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mRlTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mRlAli.setEnabled(false);
                    mRlWx.setEnabled(true);

                    mCbTfb.setChecked(false);
                    mCbTfbYu.setChecked(false);
                    mCbWx.setChecked(false);

                    mPayChannel = "alipay";
                    break;
                case R.id.cb_tfb:
                    mCbTfb.setEnabled(false);
                    mCbTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mCbAli.setEnabled(true);
                    mCbWx.setEnabled(true);

                    mRlTfb.setEnabled(false);
                    mRlTfbYu.setEnabled(!(mBuyNumber > mFenYuMoney));
                    mRlAli.setEnabled(true);
                    mRlWx.setEnabled(true);

                    mCbTfbYu.setChecked(false);
                    mCbAli.setChecked(false);
                    mCbWx.setChecked(false);

                    mPayChannel = "wallet";
                    break;
                case R.id.cb_tfb_yu:
                    mCbTfbYu.setEnabled(false);
                    mCbTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mCbAli.setEnabled(true);
                    mCbWx.setEnabled(true);

                    mRlTfbYu.setEnabled(false);
                    mRlTfb.setEnabled(!(mBuyNumber > mBalanceMoney));
                    mRlAli.setEnabled(true);
                    mRlWx.setEnabled(true);

                    mCbTfb.setChecked(false);
                    mCbAli.setChecked(false);
                    mCbWx.setChecked(false);

                    mPayChannel = "fenrun";
                    break;
            }
        }
    }

    /**
     * 生成云购单
     */
    private void pay(final String security, final String code) {
        // One dialog is created lazily and reused for both the order-creation and payment stages.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.setMessage("订单生成中...");
        mLoadingDialog.show();
        // First request creates the order for mBuyNumber entries of this period; its result goes
        // to the anonymous listener below, not to the activity's own listener.
        ApiHelper.getInstance().getPurchaseSaveOrder("PurchasePayActivity", mBuyNumber, mPurchaseProductEnitity.getOnebuylist_id(), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                //check_type 1：正常参与，2：期数已满，不可参与, 3：本期满额,是否参与最新期次, 4：本期点购码剩余不足
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                // Integer.parseInt throws if the parsed field is not a decimal integer.
                final int check_type = Integer.parseInt(HttpResultParserHelper.getInstance().parseString(response, "check_type"));
                final String new_onebuylist_id = HttpResultParserHelper.getInstance().parseString(response, "new_onebuylist_id");
                if (check_type == 2) {
                    TipDialog tip = new TipDialog(PurchasePayActivity.this, null);
                    tip.setMessage("商品本期已满额，暂无下一期可参与！");
                    tip.setBtnCancelVisible(View.GONE);
                    tip.show();
                    return;
                } else if (check_type == 4) {
                    TipDialog tip = new TipDialog(PurchasePayActivity.this, null);
                    tip.setMessage("本期点购码剩余不足，请刷新再购买！");
                    tip.setBtnCancelVisible(View.GONE);
                    tip.show();
                } else if (check_type == 3) {
                    // Only the confirm button acts: it opens the detail screen for the new period
                    // id with the choose flag and closes this screen.
                    TipDialog tip = new TipDialog(PurchasePayActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.dialog_btn_sure:
                                    Intent it = new Intent(PurchasePayActivity.this, PurchaseProductDetailActivity.class);
                                    it.putExtra("id", new_onebuylist_id);
                                    it.putExtra("choose", true);
                                    startActivity(it);
                                    finish();
                                    break;
                            }
                        }
                    });
                    tip.setMessage("该期已满额,是否参与最新期次");
                    tip.show();
                } else {
                    mOrderId = HttpResultParserHelper.getInstance().parseString(response, "onebuyorder_id");
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(PurchasePayActivity.this);
                    }
                    mLoadingDialog.setMessage("订单支付中...");
                    mLoadingDialog.show();
                    // The signature is the MD5 of the order id, the author id from the app cache
                    // and a constant suffix, joined in that order.
                    String md5 = MD5Util.GetMD5Code(mOrderId + AppDataCache.getInstance(getApplicationContext()).getAuthorid() + "YOUR_SIGN_SALT");
                    // Passing this activity as the listener routes the pay response to onSuccess,
                    // onFail and onError below; the loading dialog stays up until one of them
                    // dismisses it or the activity is destroyed.
                    ApiHelper.getInstance().getPurchasePayOrder("PurchasePayActivity", mOrderId, mPayChannel, md5, security, code, PurchasePayActivity.this);
                }
            }

            @Override
            public void onFail(String message) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                showToast(message);
            }

            @Override
            public void onError() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                showToast("生成订单失败");
            }
        });
    }

    /**
     * Broadcasts the success action first, then opens the success screen with the product, order
     * id and entry count before closing this screen.
     */
    private void paySuccess() {
        sendBroadcast(new Intent("purchase.wxpay.pay.success"));
        Intent it = new Intent(PurchasePayActivity.this, PurchasePaySuccessActivity.class);
        it.putExtra("product", mPurchaseProductEnitity);
        it.putExtra("order", mOrderId);
        it.putExtra("number", mBuyNumber);
        startActivity(it);
        finish();
    }

    @Override
    public void onSuccess(String response) {
        // For the two in-app channels the pay request itself settles the payment, so success here
        // means paid; a user-info refresh broadcast is sent before leaving. The loading dialog is
        // left for onDestroy to dismiss after finish.
        if (mPayChannel.equals("wallet") || mPayChannel.equals("fenrun")) {
            sendBroadcast(new Intent("update.userinfo.action"));
            paySuccess();
        } else if (mPayChannel.equals("alipay")) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            // The response is parsed into the Alipay entity, whose fields go to AlipayTask in this
            // order: title, memo, amount as a string, pay number and callback URL.
            mPurchaseAliPayEnitity = HttpResultParserHelper.getInstance().parserResponse(response, PurchaseAliPayEnitity.class);
            AlipayTask task = new AlipayTask(PurchasePayActivity.this, new ResponseResultListener<Void>() {
                @Override
                public void onSuccess(ArrayList<Void> list, Bundle bundle) {
                    // Only the task's success callback leads to paySuccess; failure and error just
                    // show a toast and leave the user on this screen.
                    Log.e("PurchasePay", "支付宝支付成功");
                    paySuccess();
                }

                @Override
                public void onFail(String message) {
                    Log.e("PurchasePay", "支付宝支付失败="+message);
                    showToast("支付失败");
                }

                @Override
                public void onError() {
                    Log.e("PurchasePay", "支付宝支付失败=onError");
                    showToast("支付失败");
                }
            });
            task.execute(mPurchaseAliPayEnitity.getTitle(), mPurchaseAliPayEnitity.getMemo(), mPurchaseAliPayEnitity.getPaymoney()+"", mPurchaseAliPayEnitity.getPayno(), mPurchaseAliPayEnitity.getCallbackurl());
        } else if (mPayChannel.equals("wxpay")) {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            WeixinData data = HttpResultParserHelper.getInstance().parserResponse(response, WeixinData.class);
            // The API object is created without an app id and then registered with one before any
            // request is sent.
            IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(this, null);
            mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
            if (mIWXAPI.isWXAppInstalled() && mIWXAPI.isWXAppSupportAPI()) {
                // The pay type is stored in the app cache before the request goes out. This method
                // returns right after sending; the outcome is handled only when WXPayReceiver gets
                // a result broadcast.
                AppDataCache.getInstance(this).setWXPayType("purchase");
                PayReq mPayReq = new PayReq();
                mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
                mIWXAPI.sendReq(WeixinPayTask.genPayReq(mPayReq, data));
            } else {
                // If WeChat is missing or does not support the API, a one-item dialog offers to
                // open the market page for it.
                List<String> items = new ArrayList<>();
                items.add("立即前往下载");
                PromptHelper.showSelectItemDialog(this, getString(R.string.common_text_not_install), items, true, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(int position) {
                        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(it);
                    }
                });
            }
        }
    }


    /**
     * Failure of the pay request: the server message is shown and the user stays on this screen.
     */
    @Override
    public void onFail(String message) {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        showToast(message);
    }

    /**
     * On error of the pay request the order may already exist, so the user is pointed to the
     * participation records rather than told to retry.
     */
    @Override
    public void onError() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        showToast("支付返回超时，请查看参与记录");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three conditions must hold; any other result, or a missing intent, is ignored.
        if (data != null && resultCode == RESULT_OK && requestCode == REQUEST_CODE_PAY_PASSWORD) {
            String code = data.getStringExtra("code");
            String security = data.getStringExtra("security");
            pay(security, code);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed so it does not outlive the activity window, and the receiver
        // registered in onCreate is removed here.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (mWXPayReceiver != null) {
            unregisterReceiver(mWXPayReceiver);
        }
        super.onDestroy();
    }

    /**
     * Non-static inner class, so it can call paySuccess and showToast on the enclosing activity.
     */
    public class WXPayReceiver extends BroadcastReceiver {
        public static final String ACTION_WXPAY_RESULT = "purchase.wxpay.result.action";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_WXPAY_RESULT)) {
                // A missing extra defaults to -1 and is shown as a failure; values other than 0,
                // -1 and -2 are ignored.
                int res = intent.getIntExtra("result", -1);
                switch (res) {
                    case 0:
                        //支付成功
                        paySuccess();
                        break;
                    case -1:
                        showToast("支付失败");
                        break;
                    case -2:
                        showToast("支付取消");
                        break;
                }
            }
        }
    }

}
