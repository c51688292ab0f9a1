/*
 * Second step of password recovery: the phone number comes in through the "phone" intent extra, a
 * tap on the code label asks the server for an SMS code with purpose "findpwd", and the returned
 * code and key are stored. On "next", the typed code is checked for length and compared with the
 * stored code before UserPswResetActivity is opened with the phone and key. After a successful
 * request, a Timer decrements mTotalCount once per second on its own thread and posts TIME_COUNT,
 * and handleUiMessage turns that into a disabled countdown label until the count runs out.
 * Requests carry the tag "UserPswforgetActivity" so onDestroy can cancel them along with the
 * timer.
 */
package cn.torvozo.msshop.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.GetSmsCodeResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.widget.ClearEditText;

import java.util.Timer;
import java.util.TimerTask;

public class UserPswforgetActivity extends BaseUiActivity implements View.OnClickListener
{

	/**
	 * Countdown length in seconds, and also the upper bound handleUiMessage accepts before it
	 * shows the countdown.
	 */
	private final static int SMS_TIME = 120;
	private final static int TIME_COUNT = 1;
	private final static int TIME_FINISH = 2;

	private ImageView mIvBack;
	private TextView mTvTitle, mTvGetcode;
	private String mPhone;
	private Timer mTimer;
	/**
	 * Starts equal to SMS_TIME, loses one per timer tick and is put back to SMS_TIME when the
	 * countdown ends.
	 */
	private int mTotalCount = 120;

	private EditText mEtCode;
	/**
	 * Filled only by a successful SMS response; until then mSmscode is null, so
	 * code.equals(mSmscode) is false and any typed code is rejected.
	 */
	private String mSmscode;
	private Animation mAnim;
	private String mkey;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw_forget);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView()
	{
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mEtCode = (EditText) findViewById(R.id.et_code);
		mEtCode.requestFocus();
		mTvGetcode = (TextView) findViewById(R.id.tv_getcode);
		findViewById(R.id.btn_next).setOnClickListener(this);
		mTvGetcode.setOnClickListener(this);
		mEtCode.setHint("请获取验证码");
	}

	private void initData()
	{
		mTvTitle.setText(getString(R.string.text_title_pswforget));
		mPhone = getIntent().getStringExtra("phone");
		// A single shake animation is reused for every input error; its listener shows the warning
		// background while it runs and restores the normal one when it ends.
		mAnim = ClearEditText.shakeAnimation(2);
		mAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mEtCode.setBackgroundResource(R.drawable.bg_edittext_warning);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mEtCode.setBackgroundResource(R.drawable.bg_edit_text);
			}
		});
	}

	private void initTimer()
	{
		// Cancelling the previous timer first keeps a single countdown running when a code is
		// requested again.
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		mTimer = new Timer();
		// Delay 0 and period 1000 ms make the first tick fire at once, so the label reads 119
		// right after success; the label itself changes only through the posted message.
		mTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				mTotalCount--;
				sendEmptyUiMessage(TIME_COUNT);
			}
		}, 0, 1000);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_getcode:
				// Without a "phone" extra the click does nothing.
				if (mPhone != null)
				{
					ApiHelper.getInstance().getSmsCode("UserPswforgetActivity", mPhone, "findpwd", new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            // The countdown starts only after the server accepts the request, so
                            // onFail and onError leave the label clickable.
                            initTimer();
                            mEtCode.setHint("请输入手机号码" + mPhone + "收到的验证码");
                            GetSmsCodeResponseBody msgbody = HttpResultParserHelper.getInstance().parserResponse(response, GetSmsCodeResponseBody.class);
                            mSmscode = msgbody.getSMScode();
                            mkey = msgbody.getSMSKEY();
                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.showToast(UserPswforgetActivity.this, message);
                        }

                        @Override
                        public void onError() {
                            HttpErrorHelper.getInstance().showNetworkError();
                        }
                    });
				}
				break;
			case R.id.btn_next:// 下一步，跳转到修改密码界面
				if (checkinput())
				{
					if (mPhone != null)
					{
						String code = mEtCode.getText().toString();
						// The typed code must equal the code returned by the last successful
						// request; otherwise a toast is shown and the field shakes.
						if (code.equals(mSmscode))
						{
							Intent it = new Intent(this, UserPswResetActivity.class);
							it.putExtra("phone", mPhone);
							it.putExtra("key", mkey);
							startAnimationActivity(it);
							// Finishing here means going back from the reset screen does not
							// return to this one.
							finish();
						} else
						{
							PromptHelper.showToast(this, getString(R.string.hint_sms_check_one));
							mEtCode.startAnimation(mAnim);
						}
					}

				}
				break;
			case R.id.iv_back:
				finishAnimationActivity();
				break;
		}
	}
	
	/**
	 * Returns true only for exactly six characters; empty input gets its own prompt, and both
	 * failures shake the field.
	 */
	private boolean checkinput(){
		boolean check = false;
		String code = mEtCode.getText().toString();
		if (TextUtils.isEmpty(code))
		{
			PromptHelper.showToast(this, getString(R.string.hint_sms_input));
			mEtCode.startAnimation(mAnim);
		} else if (code.length() != 6)
		{
			PromptHelper.showToast(this, getString(R.string.hint_sms_check_one));
			mEtCode.startAnimation(mAnim);
		} else
			check = true;
		return check;
	}

	@Override
	public void handleUiMessage(Message msg)
	{
		switch (msg.what)
		{
			case TIME_COUNT:
				// Trace: from 120 the ticks show 119 down to 1 with the label disabled; the tick
				// that reaches 0 takes the else branch, which cancels the timer, restores 120 and
				// re-enables the label.
				if (mTotalCount <= SMS_TIME && mTotalCount > 0)
				{
					mTvGetcode.setText(new StringBuilder(String.valueOf(mTotalCount)).append("S后重新获取").toString());
					mTvGetcode.setTextColor(getResources().getColor(R.color.common_background));
					mTvGetcode.setEnabled(false);
				} else
				{
					mTimer.cancel();
					mTotalCount = SMS_TIME;
					mTvGetcode.setText("获取验证码");
					mTvGetcode.setEnabled(true);
				}
				break;
		}
	}

	@Override
	public void onDestroy()
	{
		// Uses the same tag that was passed to getSmsCode.
		MsShopApplication.cancleRequest("UserPswforgetActivity");
		if (mTimer != null)
		{
			mTimer.cancel();
		}
		mTimer = null;
		mAnim = null;
		super.onDestroy();
	}

}
