/*
 * Launch screen that closes every other activity and adds a home-screen shortcut if it is missing.
 * On the very first launch it hands off to MainWelcomeActivity; on later launches it runs a
 * one-second fade-in. The fade's callbacks drive the rest: onAnimationStart starts an auto-login
 * when the launching intent carries a login name and password, and onAnimationEnd opens
 * MainActivity with the "onebuy" and "tu" flags and any "push" payload. The welcome flag is kept
 * in AppDataCache, so the welcome path runs only while that flag is unset.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ActivityManager;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.ShortCutHelper;
import cn.torvozo.msshop.util.StringUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 启动页
 */
public class MainSplashActivity extends BaseUiActivity implements Animation.AnimationListener {

    /**
     * Read from the launching intent so they can be forwarded to the next activity on either path.
     */
    private boolean mIsOneBuy = false;
    private boolean mIsTu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // Leaves the splash as the only activity, so the screen it opens next starts on a
            // fresh stack.
            ActivityManager.getActivityManager().finishAllActivityExceptOne(MainSplashActivity.class);
            setContentView(R.layout.activity_splash);
            createShortCut();
            MobclickAgent.updateOnlineConfig(this);
            // The flag is set before leaving on the first launch, so the next launch goes straight
            // to the fade.
            if (AppDataCache.getInstance(this).getIsWelcome()) {
                //已经显示过欢迎页
                startAnmi();
            } else {
                AppDataCache.getInstance(this).setIsWelcome(true);
                Intent it = new Intent(this, MainWelcomeActivity.class);
                mIsOneBuy = getIntent().getBooleanExtra("onebuy", false);
                mIsTu = getIntent().getBooleanExtra("tu", false);
                it.putExtra("onebuy", mIsOneBuy);
                it.putExtra("tu", mIsTu);
                startAnimationActivity(it);
                // The welcome page receives the same flags, and finish removes the splash so that
                // back does not return to it.
                finish();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startAnmi() {
        ImageView iv_splash = (ImageView) findViewById(R.id.iv_splash);
        // Fades from half to full opacity over 1000 ms, and fillAfter keeps full opacity after the
        // fade ends.
        AlphaAnimation anmi = new AlphaAnimation(.5f, 1.0f);
        anmi.setFillAfter(true);
        anmi.setDuration(1000);
        // The listener is this activity, so the animation's start and end move the app along.
        anmi.setAnimationListener(this);
        iv_splash.startAnimation(anmi);
    }

    /**
     * 添加快捷方式
     */
    private void createShortCut() {
        String appName = getString(R.string.app_name);
        // Checks by app name so that repeated launches do not add duplicate shortcuts.
        if (!ShortCutHelper.hasShortcut(this, appName)) {
            // 没有快捷方式时创建
            ShortCutHelper.creatShortCut(this, appName, R.drawable.ic_diangou);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during the splash closes it instead of waiting for the fade to end.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAnimationActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 动画开始调用 自动登陆
    @Override
    public void onAnimationStart(Animation arg0) {
        String un = getIntent().getStringExtra("loginname");
        String pwd = getIntent().getStringExtra("loginpwd");
        // Read again here because onCreate fills these fields only on the welcome path.
        mIsOneBuy = getIntent().getBooleanExtra("onebuy", false);
        mIsTu = getIntent().getBooleanExtra("tu", false);
        // Auto-login runs only when both the name and the password are non-empty.
        if (!StringUtil.isEmpty(un) && !StringUtil.isEmpty(pwd)) {
            MsShopApplication.getInstance().autoLogin(un, pwd);
        }
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        PurchaseWinEnitity push = (PurchaseWinEnitity) getIntent().getSerializableExtra("push");
        //启动MainActivity
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("onebuy", mIsOneBuy);
        intent.putExtra("tu", mIsTu);
        // The push payload is forwarded only when the launching intent carried one.
        if (push != null) {
            intent.putExtra("push", push);
        }
        startActivity(intent);
        finishAnimationActivity();
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

}
