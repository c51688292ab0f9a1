package cn.torvozo.msshop.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 带后台线程的界面：后台消息在工作线程处理，界面消息在主线程处理
 */
public class BaseWorkerActivity extends BaseUiActivity {

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;
    private Handler mUiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mBackgroundThread = new HandlerThread(getClass().getSimpleName());
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackgroundMessage(msg);
            }
        };
        mUiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleUiMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mUiHandler.removeCallbacksAndMessages(null);
        mBackgroundThread.quit();
        super.onDestroy();
    }

    /**
     * 处理后台消息（工作线程）
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    /**
     * 处理界面消息（主线程）
     */
    protected void handleUiMessage(Message msg) {
    }

    public void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    public void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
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
}
