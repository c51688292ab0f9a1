package cn.torvozo.msshop.view.toggleButton;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Calls its spring system's loop about every 16 ms on the main thread, from start until stop,
 * passing the milliseconds since start. SteppingLooper replaces the clock with explicit steps.
 */
public class SpringLooper {

    private static final long FRAME_MILLIS = 16;

    protected BaseSpringSystem mSpringSystem;
    private Handler mHandler;
    private boolean mRunning;
    private long mStartTime;

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mRunning || mSpringSystem == null) {
                return;
            }
            mSpringSystem.loop(SystemClock.uptimeMillis() - mStartTime);
            if (mRunning) {
                mHandler.postDelayed(this, FRAME_MILLIS);
            }
        }
    };

    public void setSpringSystem(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    public void start() {
        if (mRunning) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        mHandler.postDelayed(mFrame, FRAME_MILLIS);
    }

    public void stop() {
        mRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacks(mFrame);
        }
    }
}
