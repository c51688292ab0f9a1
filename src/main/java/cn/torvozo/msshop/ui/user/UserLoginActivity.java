/*
 * Login screen for a phone number and password. It prefills the phone field from the cached login
 * name and validates both fields locally. It then calls ApiHelper.authorLogin with this activity
 * as the ResponseListener, under the tag "UserLoginFragment". On success it caches the credentials
 * plus the returned author id, real name and logo, sets a push alias, broadcasts
 * "login.success.action" and finishes. On failure or a network error it only caches the typed
 * login name. The loading dialog shown before the request is dismissed in each callback and
 * destroyed in onDestroy.
 */
package cn.torvozo.msshop.ui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AuthorReqResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.MiPushOperator;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.UserInfoCheckUtil;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.widget.ClearEditText;

/**
 * 登录
 * 
 */
@SuppressLint("InflateParams")
public class UserLoginActivity extends BaseUiActivity implements View.OnClickListener,
		ResponseListener {

	private ImageView mIvBack;
	private TextView mTvTitle;
	private Button mBtnLogin;
	private TextView mTvRegister;
	private ClearEditText mEtLogin;
	private ClearEditText mEtPass;
	protected Object mObject;
	/**
	 * Overwritten in initData from the "type" extra. Only the value "cart" changes what onSuccess
	 * reports back to the caller.
	 */
	private String mType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mBtnLogin = (Button) findViewById(R.id.login);
		mTvRegister = (TextView) findViewById(R.id.register);
		mEtLogin = (ClearEditText) findViewById(R.id.pay_name_edit);
		mEtPass = (ClearEditText) findViewById(R.id.check_pwd_edit);
		findViewById(R.id.forgetpwd).setOnClickListener(this);
		findViewById(R.id.tv_xinlang).setOnClickListener(this);
		findViewById(R.id.tv_weixin).setOnClickListener(this);
		findViewById(R.id.tv_qq).setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		// onFail and onError also write this cached name, so a failed attempt's phone number is
		// prefilled on the next visit.
		String mLoginname = AppDataCache.getInstance(UserLoginActivity.this).getLoginname();
		if (!TextUtils.isEmpty(mLoginname)) {
			mEtLogin.setText(mLoginname);
		}
	}

	private void initData() {
		mTvTitle.setText(getString(R.string.text_title_login));
		// Becomes null when the extra is absent. onSuccess compares with "cart".equals, which
		// accepts null.
		mType = getIntent().getStringExtra("type");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			// checkInput stops at the first invalid field, so each tap shows at most one toast and
			// one shake.
			if (checkInput()) {
				String loginname = mEtLogin.getText().toString();
				String checkpwd = mEtPass.getText().toString();
				PromptHelper.showLoadingDialog(UserLoginActivity.this);
				ApiHelper.getInstance().authorLogin("UserLoginFragment",
						loginname, checkpwd, this);
			}
			break;
		case R.id.register:
			// Login state is cleared before registering. Request code 3 is not checked in
			// onActivityResult, which reacts only to result code 44.
			AppDataCache.getInstance(UserLoginActivity.this).clearLoginStatus();
			Intent intent = new Intent(this, UserRegisterActivity.class);
			startActivityForResult(intent, 3);
			break;
		case R.id.forgetpwd:
			// Forgot-password also requires a valid phone, which is handed over as the "phone"
			// extra.
			if (checkphone()) {
				String loginname = mEtLogin.getText().toString();
				Intent it = new Intent(this, UserPswforgetActivity.class);
				it.putExtra("phone", loginname);
				startActivity(it);
			}
			break;
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		default:
			break;
		}
	}

	private boolean checkInput() {
		// && short-circuits, so the password is validated only after the phone passes.
		return checkphone() && checkPassword();
	}

	private boolean checkPassword() {
		boolean isCheck = false;
		// The listener sets the warning background when the shake starts and restores the normal
		// one when it ends. The animation only runs if one of the failing branches below starts
		// it.
		Animation anmi2 = ClearEditText.shakeAnimation(2);
		anmi2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				mEtPass.setBackgroundResource(R.drawable.bg_edittext_warning);

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mEtPass.setBackgroundResource(R.drawable.bg_edit_text);
			}
		});
		String checkpwd = mEtPass.getText().toString();
		// Checked in order: an empty field gives the input hint, then a length of 5 or 21 gives
		// the length hint, then a 6–20 character value that UserInfoCheckUtil rejects gives the
		// format hint. Only a value passing all three returns true.
		if (checkpwd == null || "".equals(checkpwd)) {
			PromptHelper.showToast(UserLoginActivity.this,
					getString(R.string.hint_password_input));
			mEtPass.startAnimation(anmi2);
		} else if (checkpwd.length() < 6 || checkpwd.length() > 20) {
			PromptHelper.showToast(UserLoginActivity.this,
					getString(R.string.hint_password_check_one));
			mEtPass.startAnimation(anmi2);
		} else if (!UserInfoCheckUtil.checkPassword(checkpwd)) {
			PromptHelper.showToast(UserLoginActivity.this,
					getString(R.string.hint_password_check_two));
			mEtPass.startAnimation(anmi2);
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	private boolean checkphone() {
		boolean isCheck = false;
		String loginname = mEtLogin.getText().toString();
		Animation anmi = ClearEditText.shakeAnimation(2);
		anmi.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
				mEtLogin.setBackgroundResource(R.drawable.bg_edittext_warning);
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				mEtLogin.setBackgroundResource(R.drawable.bg_edit_text);
			}
		});
		// An empty field gives the input hint. A non-empty value that checkMobilePhone rejects
		// gives the format hint. Either way the phone field shakes and false is returned.
		if (loginname == null || "".equals(loginname)) {
			PromptHelper.showToast(UserLoginActivity.this,
					getString(R.string.hint_phone_input));
			mEtLogin.startAnimation(anmi);
		} else if (!UserInfoCheckUtil.checkMobilePhone(loginname)) {
			PromptHelper.showToast(UserLoginActivity.this,
					getString(R.string.hint_phone_check_one));
			mEtLogin.startAnimation(anmi);
		} else {
			isCheck = true;
		}
		return isCheck;
	}

	/**
	 * The name and password are read back from the fields rather than from the response. The push
	 * alias is keyed on the login name.
	 */
	private void saveUserInfo(AuthorReqResponseBody resut) {
		String loginname = mEtLogin.getText().toString();
		String checkpwd = mEtPass.getText().toString();
		AppDataCache.getInstance(UserLoginActivity.this).setLoginpwd(checkpwd);
		AppDataCache.getInstance(UserLoginActivity.this).setLoginname(
				loginname);
		MiPushOperator.setAlias(UserLoginActivity.this, loginname);
		AppDataCache.getInstance(UserLoginActivity.this).setAuthorid(
				resut.getAuthorid());
		AppDataCache.getInstance(UserLoginActivity.this).setRealname(
				resut.getRealname());
		AppDataCache.getInstance(UserLoginActivity.this).setLogo(
				resut.getLogo());
	}

	@Override
	public void onFail(String respons) {
		// The server's message is shown as it stands. The typed name is cached so initView
		// prefills it next time.
		PromptHelper.dismissLoadingDialog();
		PromptHelper.showToast(UserLoginActivity.this, respons);
		String loginname = mEtLogin.getText().toString();
		AppDataCache.getInstance(UserLoginActivity.this).setLoginname(
				loginname);
	}

	@Override
	public void onError() {
		PromptHelper.dismissLoadingDialog();
		HttpErrorHelper.getInstance().showNetworkError();
		String loginname = mEtLogin.getText().toString();
		AppDataCache.getInstance(UserLoginActivity.this).setLoginname(
				loginname);
	}

	@Override
	public void onSuccess(String respons) {
		PromptHelper.dismissLoadingDialog();
		AuthorReqResponseBody resut = HttpResultParserHelper.getInstance()
				.parserResponse(respons, AuthorReqResponseBody.class);
		// A null parse result skips saving, but the code still broadcasts and finishes.
		if (resut != null) {
			saveUserInfo(resut);
		}
		if ("cart".equals(mType)) {
			// The result 10000 is set only for a "cart" caller. Any other caller gets no explicit
			// result.
			setResult(10000);
		} 
		sendBroadcast(new Intent("login.success.action"));
		finishAnimationActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any activity started from here that returns result 44 closes this screen too, whatever
		// the request code.
		if (resultCode == 44) {
			finishAnimationActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// The tag must match the one given to authorLogin in onClick. The dialog is destroyed here
		// so it does not outlive the activity.
		MsShopApplication.cancleRequest("UserLoginFragment");
		PromptHelper.destoryLoadingDialog();
		super.onDestroy();
	}

}
