/*
 * Adds a per-screen background HandlerThread, named after the subclass, to BaseUiActivity.
 * sendBackgroundMessage queues work that handleBackgroundMessage runs off the main thread, one
 * message at a time.
 */
package cn.torvozo.msshop.ui.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

/**
 * 带后台线程的界面：后台消息在工作线程处理（界面消息见 BaseUiActivity，在主线程处理）
 */
public class BaseWorkerActivity extends BaseUiActivity {

    private HandlerThread mBackgroundThread;
    private Handler mBackgroundHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The thread and handler are built before super.onCreate, so they exist before any
        // subclass code sends to them.
        mBackgroundThread = new HandlerThread(getClass().getSimpleName());
        mBackgroundThread.start();
        mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBackgroundMessage(msg);
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Queued messages are removed first, then quit stops the looper, so anything sent after
        // this is not delivered.
        mBackgroundHandler.removeCallbacksAndMessages(null);
        mBackgroundThread.quit();
        super.onDestroy();
    }

    /**
     * 处理后台消息（工作线程）
     */
    protected void handleBackgroundMessage(Message msg) {
    }

    public void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    public void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }
}
