package cn.torvozo.msshop.view.toggleButton;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Owns springs and moves the active ones each time its looper calls loop. The looper runs only
 * while some spring is moving; once all are at rest the system is idle and the looper stops.
 */
public class BaseSpringSystem {

    /** A frame longer than this is integrated as this long, so a stall does not fling a spring. */
    private static final long MAX_FRAME_MILLIS = 64;

    private final SpringLooper mSpringLooper;
    private final CopyOnWriteArraySet<Spring> mActiveSprings = new CopyOnWriteArraySet<Spring>();
    private long mLastTimeMillis;
    private boolean mIdle = true;

    public BaseSpringSystem(SpringLooper springLooper) {
        mSpringLooper = springLooper;
        mSpringLooper.setSpringSystem(this);
    }

    /** A system driven by frames of the main thread. */
    public static BaseSpringSystem create() {
        return new BaseSpringSystem(new SpringLooper());
    }

    public Spring createSpring() {
        return new Spring(this);
    }

    public boolean getIsIdle() {
        return mIdle;
    }

    void activateSpring(Spring spring) {
        mActiveSprings.add(spring);
        if (mIdle) {
            mIdle = false;
            mLastTimeMillis = 0;
            mSpringLooper.start();
        }
    }

    /**
     * Moves every active spring from the last loop time to this one. Times count in milliseconds
     * from the looper's start.
     */
    public void loop(long currentTimeMillis) {
        long elapsed = Math.min(Math.max(currentTimeMillis - mLastTimeMillis, 0), MAX_FRAME_MILLIS);
        mLastTimeMillis = currentTimeMillis;
        for (Spring spring : mActiveSprings) {
            spring.advance(elapsed / 1000.0);
            if (spring.isAtRest()) {
                mActiveSprings.remove(spring);
            }
        }
        if (mActiveSprings.isEmpty()) {
            mIdle = true;
        }
        if (mIdle) {
            mSpringLooper.stop();
        }
    }
}
