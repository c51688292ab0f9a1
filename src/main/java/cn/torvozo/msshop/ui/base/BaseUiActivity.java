/*
 * Common base for the app's screens: each instance is pushed onto ActivityManager in onCreate and
 * popped in onDestroy. It offers helpers for the status bar colour, the title bar, toasts, the
 * soft keyboard and animated start and finish. Subclasses post work to the main thread through the
 * sendUi methods and handle it by overriding handleUiMessage.
 */
package cn.torvozo.msshop.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.business.ActivityManager;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.widget.ToastBlack;

/**
 * 界面基础类：界面栈登记、切换动画、状态栏颜色、提示
 */
public class BaseUiActivity extends FragmentActivity {

    protected LoadingDialog mLoadingDialog;

    /**
     * Bound to the main looper, so handleUiMessage runs on the UI thread even when a message is
     * sent from a worker thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handleUiMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getActivityManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Pending UI messages are dropped before teardown so handleUiMessage does not run on a
        // destroyed screen. A still-showing loading dialog is dismissed so its window is not left
        // attached.
        mUiHandler.removeCallbacksAndMessages(null);
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        ActivityManager.getActivityManager().popActivity(this);
        super.onDestroy();
    }

    /**
     * 状态栏使用标题栏的颜色
     */
    public void setStatusBarTint(Activity activity) {
        setStatusBarTint(activity, getResources().getColor(R.color.common_top_banner_color));
    }

    public void setStatusBarTint(Activity activity, int color) {
        // The status bar colour call exists from API 21; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * 显示标题栏的返回按钮，点击关闭本页
     */
    public void setBackVisible() {
        // Needs a content view containing R.id.iv_back; without it findViewById returns null and
        // this line throws.
        View back = findViewById(R.id.iv_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAnimationActivity();
            }
        });
    }

    /**
     * 标题栏 (R.id.title_name) 的文字
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.title_name)).setText(title);
    }

    public void showToast(String text) {
        ToastBlack.showText(this, text, false);
    }

    public void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void startAnimationActivity(Intent intent) {
        startActivity(intent);
        // overridePendingTransition applies to the transition just started, so it must come right
        // after startActivity; finishAnimationActivity uses the same order after finish.
        overridePendingTransition(R.anim.anim_activity_open_in, R.anim.anim_activity_open_out);
    }

    public void startAnimationActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.anim_activity_open_in, R.anim.anim_activity_open_out);
    }

    /**
     * 处理界面消息（主线程）
     */
    protected void handleUiMessage(Message msg) {
    }

    public void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    public void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void finishAnimationActivity() {
        finish();
        overridePendingTransition(R.anim.anim_activity_close_in, R.anim.anim_activity_close_out);
    }
}
