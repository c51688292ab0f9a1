/*
 * Runs the inherited spring system on a simulated clock that advances only by the time steps
 * callers pass in. start resets the clock to zero, each step advances it and runs one loop, and
 * stop turns later steps into no-ops.
 */
package cn.torvozo.msshop.view.toggleButton;

public class SteppingLooper extends SpringLooper {

    private long mLastTime;
    private boolean mStarted;

    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * Example: after start, step(16) twice loops the system at 16 and then 32. Returns false both
     * when still moving and when not started or with no system attached.
     */
    public boolean step(long timeStep) {
        boolean idle = false;
        if (mSpringSystem != null && mStarted) {
            long frameTime = mLastTime + timeStep;
            mSpringSystem.loop(frameTime);
            mLastTime = frameTime;

            idle = mSpringSystem.getIsIdle();
        }
        return idle;
    }

    public void stop() {
        mStarted = false;
    }
}
