/*
 * First step of registration: typing an 11-character phone number enables the "get code" label,
 * and a valid number triggers an SMS request with purpose "reg" whose returned code and key are
 * stored. The commit button is enabled only while the code field holds exactly six characters; on
 * commit both fields are validated again and the code is compared with the stored one before
 * UserPswInitActivity starts with the phone and key. A Timer decrements mTvTotalCount every second
 * on its own thread and posts TIME_COUNT, which handleUiMessage renders as remaining seconds until
 * the count runs out. Two text links open UserAppRuleActivity, and requests carry the tag
 * "UserRigesterFragment" so onDestroy can cancel them.
 */
package cn.torvozo.msshop.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.GetSmsCodeResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.UserInfoCheckUtil;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class UserRegisterActivity extends BaseUiActivity implements
		View.OnClickListener, TextWatcher {

	/**
	 * Countdown length in seconds, and also the upper bound for showing the countdown in
	 * handleUiMessage.
	 */
	private final static int SMS_TIME = 120;
	private final static int TIME_COUNT = 1;
	private final static int TIME_FINISH = 2;

	private ImageView mIvBack;
	private TextView mTvTitle, mTvGetSms;
	private ClearEditText mCetPhone, mCetCode;
	private Button mBtnCommit;
	private String mSmsCode;
	private String mSMSKEY;
	/**
	 * Starts at SMS_TIME, loses one per timer tick and is reset to SMS_TIME when the countdown
	 * ends.
	 */
	private int mTvTotalCount = SMS_TIME;
	private int mRealTime = 300;
	private Timer mTimer, mFiveMiniTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvGetSms = (TextView) findViewById(R.id.tv_getcode);
		mCetPhone = (ClearEditText) findViewById(R.id.et_phone);
		mCetCode = (ClearEditText) findViewById(R.id.et_code);
		mBtnCommit = (Button) findViewById(R.id.btn_commit);
		mTvGetSms.setOnClickListener(this);
		mBtnCommit.setOnClickListener(this);
		findViewById(R.id.tv_two).setOnClickListener(this);
		findViewById(R.id.tv_four).setOnClickListener(this);
		mCetPhone.addTextChangedListener(this);
		// The commit button tracks the code length: five characters disable it, six enable it, and
		// seven disable it again.
		mCetCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() == 6) {
					mBtnCommit.setEnabled(true);
				} else
					mBtnCommit.setEnabled(false);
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
		mTvTitle.setText(getString(R.string.text_title_register));
	}

	/**
	 * Cancels any earlier timer so ticks never double up; delay 0 and period 1000 ms make the
	 * first decrement happen immediately.
	 */
	private void initTimer() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				mTvTotalCount--;
				sendEmptyUiMessage(TIME_COUNT);
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v) {
		// Both fields are read before the switch, so the get-code and commit cases validate the
		// same text the user sees.
		String phone = mCetPhone.getText().toString();
		String code = mCetCode.getText().toString();
		switch (v.getId()) {
		case R.id.tv_getcode:
			if (checkPhone(phone)) {
				// This tag must match the one given to cancleRequest in onDestroy.
				ApiHelper.getInstance().getSmsCode("UserRigesterFragment",
						phone, "reg", new ResponseListener() {

							@Override
							public void onSuccess(String response) {
								initTimer();
								mCetCode.setHint("发送成功");
								mCetCode.requestFocus();
								// Clearing the field also fires the code watcher with length 0,
								// which disables commit until six new characters are typed.
								mCetCode.setText("");
								GetSmsCodeResponseBody msgbody = HttpResultParserHelper
										.getInstance().parserResponse(response,
												GetSmsCodeResponseBody.class);
								mSmsCode = msgbody.getSMScode();
								mSMSKEY = msgbody.getSMSKEY();
							}

							@Override
							public void onFail(String message) {
								PromptHelper.showToast(
										UserRegisterActivity.this, message);
							}

							@Override
							public void onError() {
								HttpErrorHelper.getInstance()
										.showNetworkError();
							}
						});
			}
			break;
		case R.id.btn_commit:
			if (checkPhone(phone) && checkSmscode(code)) {
				// mSmsCode stays null until a request succeeds, so the comparison fails and the
				// mismatch toast is shown.
				if (code.equals(mSmsCode)) {
					Intent it = new Intent(this, UserPswInitActivity.class);
					it.putExtra("phone", phone);
					it.putExtra("key", mSMSKEY);
					// FLAG_ACTIVITY_FORWARD_RESULT hands this activity's result target to
					// UserPswInitActivity, so its result goes to whoever started registration;
					// this screen then finishes.
					it.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
					startActivity(it);
					finishAnimationActivity();
				} else
					PromptHelper.showToast(this,this.getString(R.string.hint_sms_check_one));
			}
			break;
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		case R.id.tv_two:
			// The two rule links differ only in the "index" extra they pass.
			Intent it = new Intent(this, UserAppRuleActivity.class);
			it.putExtra("index", "1");
			startActivity(it);
			break;
		case R.id.tv_four:
			Intent intent = new Intent(this, UserAppRuleActivity.class);
			intent.putExtra("index", "2");
			startActivity(intent);
			break;
		}

	}

	/**
	 * Builds a new shake animation on each call, which centres the text while shaking and restores
	 * left alignment afterwards; returns true only when the length check and
	 * UserInfoCheckUtil.checkMobilePhone both pass.
	 */
	private boolean checkPhone(String phone) {
		boolean checkPhone = false;
		Animation anmi = ClearEditText.shakeAnimation(2);
		anmi.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mCetPhone
						.setBackgroundResource(R.drawable.bg_edittext_warning);
				mCetPhone.setGravity(Gravity.CENTER);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCetPhone.setBackgroundResource(R.drawable.bg_edit_text);
				mCetPhone.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			}
		});
		// Null or any length other than 11 fails here, for example a 10-digit entry, before the
		// format check runs.
		if (phone == null || phone.length() != 11) {
			PromptHelper.showToast(UserRegisterActivity.this,
					"请输入正确的手机号码");
			mCetPhone.startAnimation(anmi);
			mCetPhone.requestFocus();
		} else if (!UserInfoCheckUtil.checkMobilePhone(phone)) {
			PromptHelper.showToast(UserRegisterActivity.this,
					"手机号码格式不正确");
			mCetPhone.startAnimation(anmi);
			mCetPhone.requestFocus();
		} else {
			checkPhone = true;
		}
		return checkPhone;
	}

	/**
	 * Empty input shakes and focuses the field; a non-empty code that is not six characters only
	 * shakes it; exactly six characters returns true.
	 */
	private boolean checkSmscode(String code) {
		boolean smsCode = false;
		Animation anmi = ClearEditText.shakeAnimation(2);
		anmi.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mCetCode.setBackgroundResource(R.drawable.bg_edittext_warning);
				mCetCode.setGravity(Gravity.CENTER);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mCetCode.setBackgroundResource(R.drawable.bg_edit_text);
				mCetCode.setGravity(Gravity.CENTER_VERTICAL
						| Gravity.LEFT);
			}
		});
		if (code == null || code.length() == 0) {
			PromptHelper.showToast(UserRegisterActivity.this,
					"请输入验证码");
			mCetCode.startAnimation(anmi);
			mCetCode.requestFocus();
		} else if (code.length() != 6) {
			PromptHelper.showToast(UserRegisterActivity.this,
					"请输入正确的验证码");
			mCetCode.startAnimation(anmi);
		} else
			smsCode = true;
		return smsCode;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Enables the get-code label only while the phone field holds exactly 11 characters.
		if (s.length() == 11) {
			mTvGetSms.setEnabled(true);
		} else {
			mTvGetSms.setEnabled(false);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onStop() {
		super.onStop();
		// The count equals SMS_TIME only when no countdown is ticking, so stopping while idle
		// lowers it to 60; the next countdown then starts at 59 and handleUiMessage restores
		// SMS_TIME when it finishes.
		if (mTvTotalCount == SMS_TIME) {
			mTvTotalCount = 60;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		if (msg.what == TIME_COUNT) {
			// Trace: the ticks show 119 down to 1 with the label disabled; reaching 0 cancels the
			// timer, resets the count to SMS_TIME and re-enables the label.
			if (mTvTotalCount <= SMS_TIME && mTvTotalCount > 0) {
				mTvGetSms.setText(new StringBuilder(String
						.valueOf(mTvTotalCount)).append("S后重新获取").toString());
				mTvGetSms.setTextColor(getResources().getColor(
						R.color.common_background));
				mTvGetSms.setEnabled(false);
			} else {
				mTimer.cancel();
				mTvTotalCount = SMS_TIME;
				mTvGetSms.setText("获取验证码");
				mTvGetSms.setEnabled(true);
			}
		} else if (msg.what == TIME_FINISH) {
			mFiveMiniTimer.cancel();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels pending requests by the same tag passed to getSmsCode.
		MsShopApplication.cancleRequest("UserRigesterFragment");
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = null;
		super.onDestroy();
	}
}
