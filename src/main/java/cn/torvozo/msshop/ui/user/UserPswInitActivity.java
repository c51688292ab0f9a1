/*
 * Lets the user choose a login password and submits it through ApiHelper.authorReg, along with the
 * "phone" and "key" extras from the launching intent. Both entry fields are checked locally in a
 * fixed order: non-empty, 6 to 20 characters, accepted by UserInfoCheckUtil.checkPassword, and
 * then equal to each other. The first failure shows a toast and plays a shake animation that tints
 * the field at fault. On commit the username and password are kept in fields, the request is sent
 * with this activity as ResponseListener, and a loading dialog stays up until a callback dismisses
 * it. On success the credentials and returned authorid go to AppDataCache, a login broadcast is
 * sent, result code 44 is set, and the screen finishes.
 */
package cn.torvozo.msshop.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AuthorReqResponseBody;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.broadcast.BroadcastAction;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.InputTxtFilter;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.UserInfoCheckUtil;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.widget.ClearEditText;

public class UserPswInitActivity extends BaseUiActivity implements View.OnClickListener,
        ResponseListener
{
    private ImageView mIvBack;
    private TextView mTvTitle;
    private ClearEditText mCetPasswordOne, mCetPasswordTwo;
    /**
     * Each field has its own Animation, because each listener changes the background and gravity
     * of exactly one field.
     */
    private Animation mAnimOne, mAnimTwo;
    
    /**
     * Set in onClick just before the request and read later by saveUserInfo in onSuccess, so they
     * hold what was actually submitted.
     */
    private String mUsername, mPassword;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_init);
        setStatusBarTint(this);
        // initView only registers listeners; the animations they start are created by initData
        // right after, before any user event can fire.
        initView();
        initData();
    }
    
    private void initView()
    {
        mIvBack = (ImageView)findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);
        mTvTitle = (TextView)findViewById(R.id.title_name);
        mCetPasswordOne = (ClearEditText)findViewById(R.id.tv_password_one);
        mCetPasswordTwo = (ClearEditText)findViewById(R.id.tv_password_two);
        // Passes 20, the same upper bound that checkinput and the focus check enforce.
        InputTxtFilter.inputFilter(this, mCetPasswordOne, 20);
        InputTxtFilter.inputFilter(this, mCetPasswordTwo, 20);
        findViewById(R.id.btn_commit).setOnClickListener(this);
        mCetPasswordOne.setmFocusChangeListener(new ClearEditText.MyOnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Refocusing an empty first field clears the confirmation, so a new password is
                // never compared against an old confirmation.
                if (hasFocus && TextUtils.isEmpty(mCetPasswordOne.getText()))
                {
                    mCetPasswordTwo.setText("");
                }
            }
        });
        mCetPasswordTwo.setmFocusChangeListener(new ClearEditText.MyOnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Gaining focus on the confirmation field runs the first-field checks early, the
                // same three as checkinput's first branches. It only warns and never moves focus
                // back.
                if (hasFocus)
                {
                    String pswone = mCetPasswordOne.getText().toString();
                    if (TextUtils.isEmpty(pswone))
                    {
                        PromptHelper.showToast(UserPswInitActivity.this, "请设置登录密码");
                        mCetPasswordOne.startAnimation(mAnimOne);
                    }
                    else if (pswone.length() < 6 || pswone.length() > 20)
                    {
                        PromptHelper.showToast(UserPswInitActivity.this,
                                "登录密码至少输入6-20位数");
                        mCetPasswordOne.startAnimation(mAnimOne);
                    }
                    else if (!UserInfoCheckUtil.checkPassword(pswone))
                    {
                        PromptHelper.showToast(UserPswInitActivity.this,
                                "您输入的密码中存在非法字符");
                        mCetPasswordOne.startAnimation(mAnimOne);
                    }
                }
            }
        });
    }
    
    private void initData()
    {
        mTvTitle.setText(getString(R.string.text_title_register));
        // mAnimOne is started only on mCetPasswordOne and mAnimTwo only on mCetPasswordTwo,
        // matching the field each listener restyles.
        mAnimOne = ClearEditText.shakeAnimation(2);
        mAnimOne.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // While shaking, the field shows the warning background and centred text.
                mCetPasswordOne.setBackgroundResource(R.drawable.bg_edittext_warning);
                mCetPasswordOne.setGravity(Gravity.CENTER);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The end callback restores the normal background and left, vertically centred
                // text, so every warning is temporary.
                mCetPasswordOne.setBackgroundResource(R.drawable.bg_edit_text);
                mCetPasswordOne.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        });
        mAnimTwo = ClearEditText.shakeAnimation(2);
        mAnimTwo.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                mCetPasswordTwo.setBackgroundResource(R.drawable.bg_edittext_warning);
                mCetPasswordTwo.setGravity(Gravity.CENTER);
            }
            
            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
            
            @Override
            public void onAnimationEnd(Animation animation)
            {
                mCetPasswordTwo.setBackgroundResource(R.drawable.bg_edit_text);
                mCetPasswordTwo.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        });
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_commit:
                // 验证通过设置密码
                if (checkinput())
                {
                    // Stored before the request so onSuccess can persist the same values;
                    // checkinput has already confirmed both fields match.
                    mPassword = mCetPasswordOne.getText().toString();
                    mUsername = getIntent().getStringExtra("phone");
                    String smskey = getIntent().getStringExtra("key");
                    // The tag string must match the one cancelled in onDestroy, or a request in
                    // flight outlives the screen.
                    ApiHelper.getInstance().authorReg(
                            "UserPswInitActivity", mUsername, mPassword,
                            smskey, this);
                    // Shown after the request is queued; every callback dismisses it.
                    PromptHelper.showLoadingDialog(UserPswInitActivity.this);
                }
                break;
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            
            default:
                break;
        }
    }
    
    /**
     * Returns true only when every check passes, and reports only the first failure. The first
     * field is fully checked before the second is read. For example, "12345" (5 characters) fails
     * the length check on the first field, and the second field is never examined.
     */
    private boolean checkinput()
    {
        boolean ok = false;
        String pswone = mCetPasswordOne.getText().toString();
        if (TextUtils.isEmpty(pswone))
        {
            PromptHelper.showToast(this, "请设置登录密码");
            mCetPasswordOne.startAnimation(mAnimOne);
            
        }
        else if (pswone.length() < 6 || pswone.length() > 20)
        {
            PromptHelper.showToast(this, "登录密码至少输入6-20位数");
            mCetPasswordOne.startAnimation(mAnimOne);
        }
        
        else if (!UserInfoCheckUtil.checkPassword(pswone))
        {
            PromptHelper.showToast(this, "您输入的密码中存在非法字符");
            mCetPasswordOne.startAnimation(mAnimOne);
        }
        else
        {
            // The second field gets the same three checks, but shakes itself with mAnimTwo.
            String pswtwo = mCetPasswordTwo.getText().toString();
            if (TextUtils.isEmpty(pswtwo))
            {
                PromptHelper.showToast(this, "请再次输入登录密码");
                mCetPasswordTwo.startAnimation(mAnimTwo);
            }
            else if (pswtwo.length() < 6 || pswtwo.length() > 20)
            {
                PromptHelper.showToast(this, "登录密码至少输入6-20位数");
                mCetPasswordTwo.startAnimation(mAnimTwo);
            }
            else if (!UserInfoCheckUtil.checkPassword(pswtwo))
            {
                PromptHelper.showToast(this, "您输入的密码中存在非法字符");
                mCetPasswordTwo.startAnimation(mAnimTwo);
            }
            else if (!pswone.equals(pswtwo))
            {
                // For example, "abc123" and "abc124" both pass the length check, but they differ.
                // Both fields are cleared and focus returns to the first, which makes the user
                // re-enter both.
                PromptHelper.showToast(this, "两次输入内容不一致，请重新输入");
                mCetPasswordOne.setText("");
                mCetPasswordTwo.setText("");
                mCetPasswordOne.requestFocus();
            }
            else
            {
                ok = true;
            }
        }
        // Stays false on every failure branch, so onClick sends nothing.
        return ok;
    }
    
    @Override
    public void onFail(String message)
    {
        // The server's message is shown as given.
        PromptHelper.dismissLoadingDialog();
        PromptHelper.showToast(this, message);
        
    }
    
    @Override
    public void onError()
    {
        PromptHelper.dismissLoadingDialog();
        // onError carries no message, so a generic network error is shown instead.
        HttpErrorHelper.getInstance().showNetworkError();
        
    }
    
    @Override
    public void onSuccess(String response)
    {
        PromptHelper.dismissLoadingDialog();
        AuthorReqResponseBody result = HttpResultParserHelper.getInstance().parserResponse(
                response, AuthorReqResponseBody.class);
        // The authorid is saved only when parsing yields a body. The broadcast, result and finish
        // below run either way.
        if (result != null) {
            // save authorid
            saveUserInfo(result.getAuthorid());
        }
        sendBroadcast(new Intent(BroadcastAction.ACTION_LOGIN_SUCCESS));
        // The caller receives result code 44 on every successful response.
        setResult(44);
        finishAnimationActivity();
    }
    
    /**
     * Writes the password, username and authorid to AppDataCache through three separate
     * getInstance calls.
     */
    private void saveUserInfo(String authorid)
    {
        AppDataCache.getInstance(this).setLoginpwd(mPassword);
        AppDataCache.getInstance(this).setLoginname(mUsername);
        AppDataCache.getInstance(this).setAuthorid(authorid);
    }
    
    @Override
    public void onDestroy()
    {
        // Cancels pending requests by the same tag that onClick used.
        MsShopApplication.cancleRequest("UserPswInitActivity");
        super.onDestroy();
    }
}
