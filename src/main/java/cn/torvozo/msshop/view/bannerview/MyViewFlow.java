/*
 * Auto-advances the banner through a main-thread Handler whose runnable reposts itself while
 * mAutoFlow is set. startAutoFlowTimer must be called to begin the cycle, and stopAutoFlowTimer to
 * end it. Touch events pause the pending turn on down and restart a full span on lift. They also
 * tell an attached parent ScrollView to stay out of sideways drags.
 */
package cn.torvozo.msshop.view.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Banner ViewFlow: turns to the next page every time span while the auto timer runs (a touch
 * holds it until the finger is lifted), and keeps an enclosing ScrollView from taking a
 * sideways swipe.
 */
public class MyViewFlow extends ViewFlow {

    /**
     * The main looper makes showNext run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Default 3000 ms; a new span applies from the next post.
     */
    private long mTimeSpan = 3000;
    private boolean mAutoFlow;
    private ScrollView mParentScrollView;
    private float mDownX;
    private float mDownY;

    private final Runnable mFlowRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag check ends the chain even if a run was already queued when the timer
            // stopped.
            if (mAutoFlow) {
                showNext();
                mHandler.postDelayed(this, mTimeSpan);
            }
        }
    };

    public MyViewFlow(Context context) {
        super(context);
    }

    public MyViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeSpan(long timeSpan) {
        mTimeSpan = timeSpan;
    }

    public void startAutoFlowTimer() {
        mAutoFlow = true;
        // Removing first keeps repeated start calls from stacking two chains, which would double
        // the page rate.
        mHandler.removeCallbacks(mFlowRunnable);
        mHandler.postDelayed(mFlowRunnable, mTimeSpan);
    }

    public void stopAutoFlowTimer() {
        mAutoFlow = false;
        mHandler.removeCallbacks(mFlowRunnable);
    }

    public void setParentScrollView(ScrollView parentScrollView) {
        mParentScrollView = parentScrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // Only the pending turn is cancelled; mAutoFlow stays set, so lifting the finger
                // resumes the timer.
                mHandler.removeCallbacks(mFlowRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mParentScrollView != null
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    mParentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mParentScrollView != null) {
                    mParentScrollView.requestDisallowInterceptTouchEvent(false);
                }
                if (mAutoFlow) {
                    mHandler.removeCallbacks(mFlowRunnable);
                    // Restarts with a full span from the lift, so a page does not turn right after
                    // release.
                    mHandler.postDelayed(mFlowRunnable, mTimeSpan);
                }
                break;
        }
        // Always forwards to ViewFlow, so the swipe itself is still handled there.
        return super.dispatchTouchEvent(ev);
    }
}
