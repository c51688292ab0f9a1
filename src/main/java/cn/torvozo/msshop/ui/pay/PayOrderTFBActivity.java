/*
 * Lets the user pay an order, given by the payorderid and money extras, from either the wallet
 * balance or a bank card, and sends each choice down its own server flow. On start it loads the
 * user's bank cards and preselects the first one; the pay-way row opens BankCardListActivity,
 * whose result replaces that choice. A wallet payment checks the wallet password on the server,
 * collects it through PayPasswordActivity and then pays; a credit card goes through yiBaoPay plus
 * an SMS code, and any other card goes through unionPay and the UnionpayHelper plugin, whose
 * result returns in onActivityResult. Outcomes end in payResult, which clears the busy flag and
 * the loading dialog and shows the result.
 */
package cn.torvozo.msshop.ui.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BankResponseBody;
import cn.torvozo.msshop.data.bean.DefaultBankCardData;
import cn.torvozo.msshop.data.bean.YiBaoPayResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.UnionpayHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.listener.SmsCodeSubmitListener;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ScreenUtil;

import org.json.JSONObject;

/**
 * <p/>
 * 订单详情支付页面
 */
public class PayOrderTFBActivity extends BaseUiActivity implements View.OnClickListener {
    /**
     * Request code for BankCardListActivity; its result may carry a wallet choice, a chosen card,
     * or a plain success flag.
     */
    private static final int SELECT_CARD = 101;

    /**
     * Request code for PayPasswordActivity, whose result extras code and security are passed on to
     * payWalletBalance.
     */
    private static final int REQUEST_CODE_PAY_PASSWORD = 102;
    private ImageView mIvBack;
    private Button mBtnSure;
    /**
     * 支付详细
     */
    private LinearLayout mLlBottom;

    /**
     * 用户名
     */
    private TextView mTvUser;
    /**
     * 支付方式
     */
    private RelativeLayout mRlPayWay;
    private TextView mTvPayWay;
    /**
     * 金额
     */
    private TextView mTvMoney;

    /**
     * 标识是否为余额账户
     */
    private boolean mIsWallet = false;

    /**
     * 默认选中银行
     */
    private DefaultBankCardData mDefaultBankData;

    /**
     * Order id and amount come in as Intent extras and are sent unchanged with each pay request;
     * mMoney is also the text shown in mTvMoney.
     */
    private String mPayOrderid;
    private String mMoney;

    /**
     * Values filled from server replies: unionNo holds the plugin's bkntno and is reported back by
     * unionPayResult, and the other three come from the yiBaoPay reply and are sent with the SMS
     * code. They start empty and are overwritten on each attempt.
     */
    private String unionNo = "";
    private String bkntno = "";
    private String bkordernumber = "";
    private String verifytoken = "";

    // 支付结果回调
    private static final int PAY_RESULT_SUCCESS = 1;
    /**
     * Outcome codes read only by payResult; FAILED and NET_REQUEST_FAILED show the same dialog and
     * differ only in the message passed in.
     */
    private static final int PAY_RESULT_FAILED = 2;
    private static final int PAY_RESULT_NET_REQUEST_FAILED = 3;
    private static final int PAY_RESULT_CANCEL = 4;


    /**
     * Set when a payment starts and checked in onClick, so repeated taps on the confirm button
     * don't send a second request. It is cleared by payResult, and also as soon as a flow hands
     * over to the next screen, dialog or plugin.
     */
    private boolean mIsPayIng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail_pay);
        setStatusBarTint(this);
        // initView must run first, because initData writes into mTvUser, mTvMoney and mTvPayWay,
        // which are looked up there.
        initView();
        initData();
    }

    private void initView() {
        setTitle("付款详情");
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvBack.setImageResource(R.drawable.ic_close);
        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        findViewById(R.id.title_layout).setBackgroundResource(R.color.common_white);
        mLlBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // On a 1920 px tall screen this gives 1280 px; multiplying before dividing keeps integer
        // rounding to a single step.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ScreenUtil.getScreenHeight() * 2 / 3);//View高度为屏幕高度的2/3
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);//放在底部
        mLlBottom.setLayoutParams(params);
        mTvUser = (TextView) findViewById(R.id.tv_user);
        mTvPayWay = (TextView) findViewById(R.id.tv_payway);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mRlPayWay = (RelativeLayout) findViewById(R.id.rl_payway);
        mRlPayWay.setOnClickListener(this);
        mBtnSure = (Button) findViewById(R.id.btn_sure);
        mBtnSure.setOnClickListener(this);
    }

    private void initData() {
        mTvUser.setText(AppDataCache.getInstance(this).getLoginname());
        mPayOrderid = getIntent().getStringExtra("payorderid");//获取支付单id
        mMoney = getIntent().getStringExtra("money");//获取支付金额
        mTvMoney.setText(mMoney);
        //获取银行卡列表
        ApiHelper.getInstance().getMyBankList("OrderTFBPayActivity", new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // Only the first card in the list becomes the default. If the request fails or
                // errors, mDefaultBankData stays null and the label is left unchanged, so tapping
                // confirm asks the user to choose a pay way.
                BankResponseBody responsebody = HttpResultParserHelper.getInstance().parserResponse(response, BankResponseBody.class);
                if (responsebody.getBankcardlist() != null && responsebody.getBankcardlist().size() > 0) {
                    mDefaultBankData = responsebody.getBankcardlist().get(0);
                    String payway = mDefaultBankData.getBkcardbank() + (mDefaultBankData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
                    String cardno = mDefaultBankData.getBkcardno();
                    // The label is bank name, card kind and last four digits, so a number ending
                    // 6789 gives "(6789)". The card number needs at least four characters for
                    // substring to succeed.
                    cardno = "(" + cardno.substring(cardno.length() - 4, cardno.length()) + ")";
                    mTvPayWay.setText(payway + cardno);
                } else {
                    mTvPayWay.setText("请选择支付方式");
                }
            }

            @Override
            public void onFail(String message) {
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_payway: {
                //选择银行卡
                Intent it = new Intent(this, BankCardListActivity.class);
                // The card list receives the selectbank flag and the amount; its answer is read in
                // onActivityResult under SELECT_CARD.
                it.putExtra("selectbank", true);
                it.putExtra("payMoney", mMoney);
                startAnimationActivityForResult(it, SELECT_CARD);
                break;
            }
            case R.id.btn_sure:
                //如果余额或默认银行卡数据为空，提示选择支付方式
                if (!mIsWallet && (mDefaultBankData == null || TextUtils.isEmpty(mDefaultBankData.getBkcardno()))) {
                    PromptHelper.showToast(PayOrderTFBActivity.this, "请先选择支付方式");
                    break;
                }

                // A tap while a payment is in progress does nothing.
                if (!mIsPayIng) {
                    mIsPayIng = true;

                    if (mIsWallet) {
                        //余额支付
                        PromptHelper.showLoadingDialog(PayOrderTFBActivity.this);
                        // The password is first checked on the server. PayPasswordActivity opens
                        // only on success, and the actual payment runs in payWalletBalance after
                        // that screen returns.
                        ApiHelper.getInstance().checkWalletPassword("OrderTFBPayActivity", new ResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                mIsPayIng = false;
                                PromptHelper.dismissLoadingDialog();
                                Intent intent = new Intent(PayOrderTFBActivity.this, PayPasswordActivity.class);
                                startAnimationActivityForResult(intent, REQUEST_CODE_PAY_PASSWORD);
                            }

                            @Override
                            public void onFail(String message) {
                                payResult(PAY_RESULT_FAILED, message);
                            }

                            @Override
                            public void onError() {
                                payResult(PAY_RESULT_NET_REQUEST_FAILED, "请求失败，请稍候再试");
                            }
                        });
                    } else {
                        //银行卡支付
                        if ("creditcard".equals(mDefaultBankData.getBkcardcardtype())) {//信用卡走易宝支付
                            // The card type decides the route: "creditcard" goes to yiBaoPay, and
                            // any other type, including null, goes to unionPay.
                            yiBaoPay(mPayOrderid);
                        } else {//储蓄卡走银联插件
                            unionPay(mPayOrderid);
                        }
                    }
                }

                break;
            case R.id.iv_back: {
                //发送支付失败广播后关闭页面
                Intent it = new Intent("tfb.pay.fail.action");
                sendBroadcast(it);
                finishAnimationActivity();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with RESULT_CANCELED or no data are ignored, so backing out of the card list or
        // password screen leaves the state unchanged. Any request code other than the two
        // constants is treated as the plugin's return.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_CARD) {

                // The card list can return three things, checked in this order. Choosing the
                // wallet clears the card, so the wallet flag alone drives confirmation. Choosing a
                // card replaces the default and turns the wallet off. Otherwise a success flag
                // means the payment already finished on that screen.
                boolean isWallet = data.getBooleanExtra("wallet", false);
                //判断是否选择余额作为支付方式
                if (isWallet) {
                    mTvPayWay.setText("通付宝钱包");
                    mIsWallet = true;
                    mDefaultBankData = null;
                } else if (data.getSerializableExtra("bankCardData") != null) {
                    mIsWallet = false;
                    mDefaultBankData = (DefaultBankCardData) data.getSerializableExtra("bankCardData");
                    String payway = mDefaultBankData.getBkcardbank() + (mDefaultBankData.getBkcardcardtype().equals("creditcard") ? "信用卡" : "储蓄卡");
                    String cardno = mDefaultBankData.getBkcardno();
                    cardno = "(" + cardno.substring(cardno.length() - 4, cardno.length()) + ")";
                    mTvPayWay.setText(payway + cardno);
                } else {
                    //选卡页直接返回支付成功
                    boolean success = data.getBooleanExtra("success", false);
                    if (success) {
                        payResult(PAY_RESULT_SUCCESS, "");
                    }
                }
            } else if (requestCode == REQUEST_CODE_PAY_PASSWORD) {
                String code = data.getStringExtra("code");
                String security = data.getStringExtra("security");
                // The extras are passed as (security, code) to match the parameter order of
                // payWalletBalance.
                payWalletBalance(security, code);
            } else {
                //银联插件支付返回
                unionPayResult(data);
            }
        }
    }

    /**
     * 余额支付
     *
     * @param pwdsecurity
     * @param pwdcode
     */
    private void payWalletBalance(String pwdsecurity, String pwdcode) {
        // Each reply, including success, goes through payResult, which also dismisses the loading
        // dialog shown here.
        PromptHelper.showLoadingDialog(PayOrderTFBActivity.this);
        ApiHelper.getInstance().payWalletBalance("BankCardListActivity", mMoney + "", mPayOrderid, pwdsecurity, pwdcode,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        payResult(PAY_RESULT_SUCCESS, "");
                    }

                    @Override
                    public void onFail(String message) {
                        payResult(PAY_RESULT_FAILED, message);
                    }

                    @Override
                    public void onError() {
                        payResult(PAY_RESULT_NET_REQUEST_FAILED, "请求失败，请稍候再试");
                    }
                });
    }

    /**
     * 银联插件支付
     *
     * @param payorderid
     */
    private void unionPay(String payorderid) {
        ApiHelper.getInstance().bankPayReq("OrderAddOrderFragment", payorderid, mDefaultBankData.getBkcardno(),
                mMoney, new ResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        // The busy flag clears before the plugin starts, because the plugin's
                        // result comes back later through onActivityResult and unionPayResult.
                        mIsPayIng = false;
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject operation_response = json.getJSONObject("operation_response");
                            JSONObject msgheader = operation_response.getJSONObject("msgheader");
                            //插件环境参数req_bkenv
                            String req_bkenv = msgheader.getString("req_bkenv");
                            if (!TextUtils.isEmpty(req_bkenv)) {
                                // A non-empty req_bkenv overwrites the static
                                // UnionpayHelper.mMode, and an empty one keeps the earlier mode. A
                                // missing key makes getString throw, which ends in the catch
                                // below.
                                UnionpayHelper.mMode = req_bkenv;
                            }
                            JSONObject msgbody = operation_response.getJSONObject("msgbody");
                            //插件参数bkntno
                            unionNo = msgbody.getString("bkntno");
                            // If bkntno is empty, the plugin never starts and no result is shown.
                            // If parsing throws, a failure is shown.
                            if (!TextUtils.isEmpty(unionNo)) {
                                UnionpayHelper.startUnionPlungin(unionNo, PayOrderTFBActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            payResult(PAY_RESULT_FAILED, "支付失败！");
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        payResult(PAY_RESULT_FAILED, message);
                    }

                    @Override
                    public void onError() {
                        // Network errors here use PAY_RESULT_FAILED, which shows the same dialog
                        // as PAY_RESULT_NET_REQUEST_FAILED.
                        payResult(PAY_RESULT_FAILED, "请求失败，请稍候再试");
                    }
                });

    }

    /**
     * 易宝支付
     *
     * @param payorderid
     */
    private void yiBaoPay(String payorderid) {
        // YiBaoPayResponseBody serves here as the request payload, filled from the order and the
        // selected card.
        YiBaoPayResponseBody responsebody = new YiBaoPayResponseBody();
        responsebody.setPayorderid(payorderid);//支付单id
        responsebody.setPaymoney(mMoney);//支付金额
        responsebody.setBankcardno(mDefaultBankData.getBkcardno());//银行卡号
        responsebody.setBankid(mDefaultBankData.getBkcardbankid());//银行代号
        responsebody.setBkcardcvv(mDefaultBankData.getBkcardcvv());//CVV码
        responsebody.setBkcardexpireMonth(mDefaultBankData.getBkcardyxmonth());//有效月
        responsebody.setBkcardexpireYear(mDefaultBankData.getBkcardyxyear());//有效年
        responsebody.setBkcardman(mDefaultBankData.getBkcardbankman());//姓名
        responsebody.setBkcardmanidcard(mDefaultBankData.getBkcardidcard());//身份证号
        responsebody.setBkcardPhone(mDefaultBankData.getBkcardbankphone());//手机
        responsebody.setPaytype("pmd");//固定传值pmd
        PromptHelper.showLoadingDialog(PayOrderTFBActivity.this);
        ApiHelper.getInstance().yiBaoPayrq("OrderAddOrderFragment", responsebody, new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // The dialog and busy flag are cleared before the SMS dialog opens, so confirm can
                // be tapped again if that dialog is left without submitting.
                PromptHelper.dismissLoadingDialog();
                mIsPayIng = false;
                // If parsing fails, a failure is shown and the SMS dialog does not open.
                JSONObject json = null;
                try {
                    json = new JSONObject(response);
                    JSONObject operation_response = json.getJSONObject("operation_response");
                    JSONObject returnbody = operation_response.getJSONObject("msgbody");
                    // These three values are kept in fields because the SMS dialog callback, which
                    // runs later, sends them along with the entered code.
                    bkntno = returnbody.getString("bkntno");
                    bkordernumber = returnbody.getString("bkordernumber");
                    verifytoken = returnbody.getString("verifytoken");
                } catch (Exception e) {
                    e.printStackTrace();
                    payResult(PAY_RESULT_FAILED, "支付失败！");
                    return;
                }
                //显示验证码输入框
                PromptHelper.showSmsCodeDialog(PayOrderTFBActivity.this, new SmsCodeSubmitListener() {
                    @Override
                    public void onPositive(String value) {
                        //提交验证码，完成支付
                        PromptHelper.showLoadingDialog(PayOrderTFBActivity.this);
                        ApiHelper.getInstance().yibaopaySMSverify("OrderAddOrderFragment", value,
                                bkordernumber, bkntno, verifytoken, new ResponseListener() {
                                    @Override
                                    public void onSuccess(String response) {
                                        payResult(PAY_RESULT_SUCCESS, "");
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        payResult(PAY_RESULT_FAILED, message);
                                    }

                                    @Override
                                    public void onError() {
                                        payResult(PAY_RESULT_NET_REQUEST_FAILED, "请求失败，请稍候再试");
                                    }
                                });

                    }

                });

            }

            @Override
            public void onFail(String message) {
                payResult(PAY_RESULT_FAILED, message);
            }

            @Override
            public void onError() {
                payResult(PAY_RESULT_NET_REQUEST_FAILED, "请求失败，请稍候再试");
            }
        });
    }

    /**
     * 处理银联插件支付结果
     *
     * @param data
     */
    private void unionPayResult(Intent data) {
        // pay_result is matched ignoring case. success and fail are reported to the server with
        // unionNo through bankPayReturn, with no listener for its reply, and then shown; cancel is
        // only shown; a null or any other value does nothing.
        String str = data.getExtras().getString("pay_result");
        if (str != null) {
            String retMsg = unionNo;
            if (str.equalsIgnoreCase("success")) {
                // 成功，通知后台支付结果
                ApiHelper.getInstance().bankPayReturn("OrderActivity", retMsg, str, null);
                payResult(PAY_RESULT_SUCCESS, "");
            } else if (str.equalsIgnoreCase("fail")) {
                // 失败
                ApiHelper.getInstance().bankPayReturn("OrderActivity", retMsg, str, null);
                payResult(PAY_RESULT_FAILED, "支付失败！");

            } else if (str.equalsIgnoreCase("cancel")) {
                // 取消
                payResult(PAY_RESULT_CANCEL, "");
            }
        }
    }

    /**
     * 支付回调
     *
     * @param resultCode 支付结果
     */
    private void payResult(int resultCode, String message) {
        // Runs first for each outcome: it clears the busy flag and any loading dialog so a later
        // tap can start a new payment.
        mIsPayIng = false;
        PromptHelper.dismissLoadingDialog();
        switch (resultCode) {
            case PAY_RESULT_SUCCESS:
                PromptHelper.showToast(PayOrderTFBActivity.this, "支付成功！");
                Intent in = new Intent();
                in.setClass(this, PayResultActivity.class);
                // On success PayResultActivity opens, and this screen stays on the back stack
                // beneath it.
                startActivity(in);
                break;
            case PAY_RESULT_FAILED:
                //失败提示
                PromptHelper.showOnlyBtnTipDialog(PayOrderTFBActivity.this,
                        "", message, "确定",
                        null);
                break;
            case PAY_RESULT_NET_REQUEST_FAILED:
                //请求失败提示
                PromptHelper.showOnlyBtnTipDialog(PayOrderTFBActivity.this,
                        "", message, "确定",
                        null);
                break;
            case PAY_RESULT_CANCEL:
                //用户取消提示
                PromptHelper.showToast(PayOrderTFBActivity.this,
                        "用户取消了支付!");
                break;

        }
    }

}
