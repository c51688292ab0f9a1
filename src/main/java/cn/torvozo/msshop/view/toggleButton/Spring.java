package cn.torvozo.msshop.view.toggleButton;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A damped spring pulling its current value towards an end value. It is moved by the
 * BaseSpringSystem that created it, and tells its listeners about each step.
 */
public class Spring {

    /** Pull towards the end value per unit of displacement, and drag per unit of speed. */
    private static final double TENSION = 266;
    private static final double FRICTION = 22;
    private static final double REST_SPEED = 0.005;
    private static final double REST_DISPLACEMENT = 0.005;
    /** Integration runs in steps of at most 4 ms. */
    private static final double MAX_STEP = 0.004;

    private final BaseSpringSystem mSpringSystem;
    private final CopyOnWriteArraySet<SpringListener> mListeners = new CopyOnWriteArraySet<SpringListener>();
    private double mCurrentValue;
    private double mEndValue;
    private double mVelocity;
    private boolean mWasAtRest = true;

    Spring(BaseSpringSystem springSystem) {
        mSpringSystem = springSystem;
    }

    public Spring addListener(SpringListener listener) {
        mListeners.add(listener);
        return this;
    }

    public double getCurrentValue() {
        return mCurrentValue;
    }

    /** Puts the spring at rest at the value, end value included, and reports one update. */
    public Spring setCurrentValue(double value) {
        mCurrentValue = value;
        mEndValue = value;
        mVelocity = 0;
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        return this;
    }

    /** Sets where the spring heads to; the spring system moves it there frame by frame. */
    public Spring setEndValue(double endValue) {
        if (mEndValue == endValue && isAtRest()) {
            return this;
        }
        mEndValue = endValue;
        for (SpringListener listener : mListeners) {
            listener.onSpringEndStateChange(this);
        }
        mSpringSystem.activateSpring(this);
        return this;
    }

    public boolean isAtRest() {
        return Math.abs(mVelocity) <= REST_SPEED
                && Math.abs(mEndValue - mCurrentValue) <= REST_DISPLACEMENT;
    }

    /** Moves the spring on by the given number of seconds and notifies the listeners. */
    void advance(double seconds) {
        if (isAtRest() && mWasAtRest) {
            return;
        }
        if (mWasAtRest) {
            mWasAtRest = false;
            for (SpringListener listener : mListeners) {
                listener.onSpringActivate(this);
            }
        }
        double left = seconds;
        while (left > 0) {
            double step = Math.min(left, MAX_STEP);
            double acceleration = TENSION * (mEndValue - mCurrentValue) - FRICTION * mVelocity;
            mVelocity += acceleration * step;
            mCurrentValue += mVelocity * step;
            left -= step;
        }
        boolean atRest = isAtRest();
        if (atRest) {
            mCurrentValue = mEndValue;
            mVelocity = 0;
        }
        for (SpringListener listener : mListeners) {
            listener.onSpringUpdate(this);
        }
        if (atRest) {
            mWasAtRest = true;
            for (SpringListener listener : mListeners) {
                listener.onSpringAtRest(this);
            }
        }
    }
}
