/*
 * Lets the user pick a top-up amount from five preset values or type a custom one, choose WeChat
 * Pay or Alipay, and then pay. Picking a preset (selectNumberIndex) and typing in the custom field
 * (its TextWatcher) both keep mChargeAmount and the ¥ total label in step. The pay button checks
 * that the amount is between 1 and 100000, then charge() asks ApiHelper to create an order for
 * mChargeAmount and mPayChannel. The server reply goes either to AlipayTask, whose callback
 * reports the result directly, or to the WeChat SDK, whose result arrives later as a
 * "charge.wxpay.result.action" broadcast caught by WXPayReceiver. Both success paths end in
 * paySuccess.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAliPayEnitity;
import cn.torvozo.msshop.data.bean.WeixinData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ResponseResultListener;
import cn.torvozo.msshop.logic.task.AlipayTask;
import cn.torvozo.msshop.logic.task.WeixinPayTask;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.dialog.LoadingDialog;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class PurchaseChargeActivity extends BaseWorkerActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private CheckBox mCbAli;
	private CheckBox mCbWx;

	private TextView mTvNumber1;
	private TextView mTvNumber2;
	private TextView mTvNumber3;
	private TextView mTvNumber4;
	private TextView mTvNumber5;
	private EditText mEtNumber6;
	private TextView mTvSum;
	private Button mBtnPay;
	/**
	 * Preset amounts as integer strings; entry i is shown in, and selected by, preset view i + 1.
	 */
	private List<String> mNumberList;

	/**
	 * Payment channel sent with the order and used to choose how the reply is parsed; only
	 * onCheckedChanged changes it.
	 */
	private String mPayChannel = "wxpay";
	/**
	 * Amount sent to the server; 0 means the custom field is selected but empty.
	 */
	private double mChargeAmount = 0;
	private PurchaseAliPayEnitity mPurchaseAliPayEnitity;

	private WXPayReceiver mWXPayReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_charge);
		setStatusBarTint(this);
		// initView must run before initData, because initData writes into the views it looks up.
		initView();
		initData();
		registerBroadcast();
	}

	private void registerBroadcast() {
		mWXPayReceiver = new WXPayReceiver();
		IntentFilter filter = new IntentFilter();
		// The action must match the one tested in WXPayReceiver.onReceive.
		filter.addAction("charge.wxpay.result.action");
		registerReceiver(mWXPayReceiver, filter);
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.title_name);

		mIvBack.setOnClickListener(this);

		mCbAli = (CheckBox) findViewById(R.id.cb_alipay);
		mCbWx = (CheckBox) findViewById(R.id.cb_wx);
		mCbAli.setOnCheckedChangeListener(this);
		mCbWx.setOnCheckedChangeListener(this);

		mTvNumber1 = (TextView) findViewById(R.id.tv_number_1);
		mTvNumber2 = (TextView) findViewById(R.id.tv_number_2);
		mTvNumber3 = (TextView) findViewById(R.id.tv_number_3);
		mTvNumber4 = (TextView) findViewById(R.id.tv_number_4);
		mTvNumber5 = (TextView) findViewById(R.id.tv_number_5);
		mEtNumber6 = (EditText) findViewById(R.id.et_number_6);

		mTvNumber1.setOnClickListener(this);
		mTvNumber2.setOnClickListener(this);
		mTvNumber3.setOnClickListener(this);
		mTvNumber4.setOnClickListener(this);
		mTvNumber5.setOnClickListener(this);
		// Tapping the custom field selects index 5, so a value typed there becomes the charge
		// amount.
		mEtNumber6.setOnClickListener(this);

		mTvSum = (TextView) findViewById(R.id.tv_sum);
		mBtnPay = (Button) findViewById(R.id.btn_pay);
		mBtnPay.setOnClickListener(this);

		mEtNumber6.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// keep at most two decimal places
				if (s.toString().contains(".")) {
					// Cuts input to two decimals. Example: "12.345" has the dot at index 2 and
					// length 6, so 6 - 1 - 2 = 3 > 2 and it becomes subSequence(0, 5) = "12.34";
					// setText calls this watcher again with the shorter text.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 2 + 1);
						mEtNumber6.setText(s);
						mEtNumber6.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it, at index 2.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					mEtNumber6.setText(s);
					mEtNumber6.setSelection(2);
				}

				// Stops leading zeros: "05" is cut back to "0", while "0.5" passes because its
				// second character is the dot. The early return skips the amount update, but the
				// setText above has already run the watcher again with "0", and that call sets the
				// amount.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						mEtNumber6.setText(s.subSequence(0, 1));
						mEtNumber6.setSelection(1);
						return;
					}
				}

				// Reads the field again instead of using s, so the total reflects any rewrite made
				// above.
				String number = mEtNumber6.getText().toString();
				if (StringUtil.isEmpty(number)) {
					mTvSum.setText("\u00a50.00");
					mChargeAmount = 0;
				} else {
					mChargeAmount = Double.parseDouble(number);
					mTvSum.setText("\u00a5" + NumberFormatUtil.format2(number));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initData() {
		mTvTitle.setText("充值");
		if (mNumberList == null) {
			mNumberList = new ArrayList<String>();
		}
		mNumberList.add("20");
		mNumberList.add("50");
		mNumberList.add("100");
		mNumberList.add("200");
		mNumberList.add("500");

		mTvNumber1.setText(mNumberList.get(0));
		mTvNumber2.setText(mNumberList.get(1));
		mTvNumber3.setText(mNumberList.get(2));
		mTvNumber4.setText(mNumberList.get(3));
		mTvNumber5.setText(mNumberList.get(4));

		// Preselects the first preset, so the amount starts at 20.
		selectNumberIndex(0);
	}

	/**
	 * 选中充值金额
	 */
	private void selectNumberIndex(int index) {
		// The six selection flags are set together, so only the view at index is highlighted.
		mTvNumber1.setSelected(index == 0);
		mTvNumber2.setSelected(index == 1);
		mTvNumber3.setSelected(index == 2);
		mTvNumber4.setSelected(index == 3);
		mTvNumber5.setSelected(index == 4);
		mEtNumber6.setSelected(index == 5);

		// For the custom field, the amount comes from its current text, using the same rules as
		// the TextWatcher.
		if (index == 5) {
			String number = mEtNumber6.getText().toString();
			if (StringUtil.isEmpty(number)) {
				mTvSum.setText("\u00a50.00");
				mChargeAmount = 0;
			} else {
				mTvSum.setText("\u00a5" + NumberFormatUtil.format2(number));
				mChargeAmount = Double.parseDouble(number);
			}
		} else {
			// Clearing the field fires the TextWatcher, which sets the total to ¥0.00 and the
			// amount to 0. The two statements that follow must run after it to overwrite those
			// values with the preset.
			mEtNumber6.setText("");
			hideSoftInput(this);
			mTvSum.setText("\u00a5"
					+ NumberFormatUtil.format2(mNumberList.get(index)));
			// Presets hold only whole numbers, so integer parsing is enough.
			mChargeAmount = Integer.parseInt(mNumberList.get(index));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_number_1:
			selectNumberIndex(0);
			break;
		case R.id.tv_number_2:
			selectNumberIndex(1);
			break;
		case R.id.tv_number_3:
			selectNumberIndex(2);
			break;
		case R.id.tv_number_4:
			selectNumberIndex(3);
			break;
		case R.id.tv_number_5:
			selectNumberIndex(4);
			break;
		case R.id.et_number_6:
			selectNumberIndex(5);
			break;
		case R.id.btn_pay:
			// The allowed range is 1 to 100000 inclusive. For example, a custom "0.5" is rejected
			// here and no order is requested.
			if (mChargeAmount < 1) {
				showToast("充值金额不能小于1");
			} else if (mChargeAmount > 100000) {
				showToast("充值金额不能超过100000");
			} else {
				charge();
			}
			break;
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking a box has an effect. The checked box is disabled so a tap cannot uncheck
		// it, and the other box is unchecked and enabled. That setChecked(false) fires this
		// listener with isChecked false, which is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_wx:
				mCbAli.setEnabled(true);
				mCbWx.setEnabled(false);
				mCbAli.setChecked(false);
				mPayChannel = "wxpay";
				break;

			case R.id.cb_alipay:
				mCbWx.setChecked(false);
				mCbAli.setEnabled(false);
				mCbWx.setEnabled(true);
				mPayChannel = "alipay";

				break;
			default:
				break;
			}
		}
	}

	/**
	 * 充值
	 */
	private void charge() {
		// The loading dialog field is created on first use and reused on later charges.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setMessage("订单生成中...");
		mLoadingDialog.show();
		ApiHelper.getInstance().getPurchaseCharge("PurchaseChargeActivity",
				mChargeAmount, mPayChannel, new ResponseListener() {
					@Override
					public void onSuccess(String response) {
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						Log.e("cjlcjl", response);
						// The reply is parsed according to mPayChannel as it is when the reply
						// arrives.
						if (mPayChannel.equals("alipay")) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							mPurchaseAliPayEnitity = HttpResultParserHelper
									.getInstance().parserResponse(response,
											PurchaseAliPayEnitity.class);
							AlipayTask task = new AlipayTask(
									PurchaseChargeActivity.this,
									new ResponseResultListener<Void>() {
										@Override
										public void onSuccess(
												ArrayList<Void> data, Bundle bd) {
											Log.e("cjlcjl", "支付宝支付成功");
											paySuccess();
										}

										@Override
										public void onFail(String message) {
											Log.e("cjlcjl", "支付宝支付失败="
													+ message);
											showToast("支付失败");
										}

										@Override
										public void onError() {
											Log.e("cjlcjl",
													"支付宝支付失败=onError");
											showToast("支付失败");
										}
									});
							// AlipayTask gets five order fields in this order: title, memo, amount
							// as a string, order number, and callback URL.
							task.execute(new String[] {
									mPurchaseAliPayEnitity.getTitle(),
									mPurchaseAliPayEnitity.getMemo(),
									mPurchaseAliPayEnitity.getPaymoney() + "",
									mPurchaseAliPayEnitity.getPayno(),
									mPurchaseAliPayEnitity.getCallbackurl() });
						} else if (mPayChannel.equals("wxpay")) {
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							WeixinData data = HttpResultParserHelper
									.getInstance().parserResponse(response,
											WeixinData.class);
							// The WeChat request object and the send below both use this API
							// instance.
							IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(
									PurchaseChargeActivity.this, null);
							mIWXAPI.registerApp("YOUR_WX_APP_ID");
							// If WeChat is missing or does not support the API, no request is
							// sent. A dialog offers one item, which opens the WeChat page in the
							// app market.
							if (!mIWXAPI.isWXAppInstalled()
									|| !mIWXAPI.isWXAppSupportAPI()) {
								List<String> list = new ArrayList<String>();
								list.add("立即前往下载");
								PromptHelper
										.showSelectItemDialog(
												PurchaseChargeActivity.this,
												getString(R.string.common_text_not_install),
												list,
												true,
												new ISelectItemListener() {
													@Override
													public void onSelectItem(
															int position) {
														Uri uri = Uri
																.parse("market://details?id=com.tencent.mm");
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																uri);
														startActivity(it);
													}
												});
							} else {
								// Stores "charge" as the WeChat pay type in AppDataCache before
								// the request is sent.
								AppDataCache.getInstance(
										PurchaseChargeActivity.this)
										.setWXPayType("charge");
								PayReq mPayReq = new PayReq();
								mIWXAPI.registerApp("YOUR_WX_APP_ID");
								// genPayReq fills the request from the server's WeixinData. The
								// payment result does not return here; it arrives as the broadcast
								// handled by WXPayReceiver.
								mIWXAPI.sendReq(WeixinPayTask.genPayReq(
										mPayReq, data));
							}
						}
					}

					@Override
					public void onFail(String message) {
						// On a failed order request, the dialog is closed and the server's message
						// is shown to the user.
						Log.e("cjlcjl", message);
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						showToast(message);
					}

					@Override
					public void onError() {
						Log.e("cjlcjl", "onError");
						if (mLoadingDialog != null) {
							mLoadingDialog.dismiss();
						}
						showToast("生成订单失败");
					}
				});
	}

	/**
	 * Sends "update.userinfo.action" so registered receivers can refresh user data, then closes
	 * this screen.
	 */
	private void paySuccess() {
		sendBroadcast(new Intent("update.userinfo.action"));
		showToast("充值成功");
		finish();
	}

	@Override
	public void onDestroy() {
		// Closes any dialog still showing and unregisters the receiver registered in onCreate.
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}

		if (mWXPayReceiver != null) {
			unregisterReceiver(mWXPayReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Turns the WeChat result broadcast into a toast or into paySuccess.
	 */
	public class WXPayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("charge.wxpay.result.action")) {
				// A missing extra defaults to -1 and is shown as a failure. 0 means success, -2
				// means cancelled, and any other code is ignored.
				int result = intent.getIntExtra("result", -1);
				switch (result) {
				case 0:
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
