/*
 * setTime clamps and stores the time, and show writes it into six digit views. start posts mTick
 * to a main-looper Handler a second later. Each tick takes one second off through countDown and
 * posts itself again until all three fields reach zero. stop clears the flag and the pending tick,
 * and start calls it first. Text size and colour reach every TextView in the inflated tree through
 * a recursive walk.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * Shows hours, minutes and seconds as two digits each (hours may run past 99) and, once started,
 * counts down one second at a time until it reaches 00:00:00.
 */
public class RushBuyCountDownTimerView extends LinearLayout {

    private static final int DIGIT_BACKGROUND = 0xFF333333;

    private final TextView mTvHourDecade;
    private final TextView mTvHourUnit;
    private final TextView mTvMinDecade;
    private final TextView mTvMinUnit;
    private final TextView mTvSecDecade;
    private final TextView mTvSecUnit;
    private final View[] mCells;
    /**
     * Bound to the main looper, so ticks and the view updates they make run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mHours;
    private int mMinutes;
    private int mSeconds;
    /**
     * Checked at the top of each tick, so a tick already under way when stop ran neither counts
     * nor reschedules.
     */
    private boolean mRunning;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            countDown();
            // Zero ends the chain; the tick is not posted again.
            if (mHours == 0 && mMinutes == 0 && mSeconds == 0) {
                mRunning = false;
            } else {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public RushBuyCountDownTimerView(Context context) {
        this(context, null);
    }

    public RushBuyCountDownTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // With this as root, the layout's views become children of this LinearLayout.
        inflate(context, R.layout.widget_view_countdowntimer, this);
        mTvHourDecade = (TextView) findViewById(R.id.tv_hour_decade);
        mTvHourUnit = (TextView) findViewById(R.id.tv_hour_unit);
        mTvMinDecade = (TextView) findViewById(R.id.tv_min_decade);
        mTvMinUnit = (TextView) findViewById(R.id.tv_min_unit);
        mTvSecDecade = (TextView) findViewById(R.id.tv_sec_decade);
        mTvSecUnit = (TextView) findViewById(R.id.tv_sec_unit);
        mCells = new View[] {findViewById(R.id.ll_hour), findViewById(R.id.ll_minute), findViewById(R.id.ll_second)};
        // Defaults: white digits on dark cells.
        setTextColor(Color.WHITE);
        setLLBackGround(true);
    }

    /** Sets the time left; minutes and seconds above 59 are cut to 59. */
    public void setTime(int hours, int minutes, int seconds) {
        // Hours have no upper bound: setTime(120, 75, -3) stores 120, 59 and 0.
        mHours = Math.max(hours, 0);
        mMinutes = Math.min(Math.max(minutes, 0), 59);
        mSeconds = Math.min(Math.max(seconds, 0), 59);
        show();
    }

    public void start() {
        // Stopping first keeps a single tick chain; a second chain would take two seconds off each
        // second.
        stop();
        if (mHours == 0 && mMinutes == 0 && mSeconds == 0) {
            return;
        }
        mRunning = true;
        mHandler.postDelayed(mTick, 1000);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void countDown() {
        // Borrows from the next field: 1:00:00 becomes 0:59:59, and 0:00:00 stays as it is.
        if (mSeconds > 0) {
            mSeconds--;
        } else if (mMinutes > 0) {
            mMinutes--;
            mSeconds = 59;
        } else if (mHours > 0) {
            mHours--;
            mMinutes = 59;
            mSeconds = 59;
        }
        show();
    }

    private void show() {
        // Hours of 100 or more put several digits in the tens view: 120 shows 12 and 0.
        mTvHourDecade.setText(String.valueOf(mHours / 10));
        mTvHourUnit.setText(String.valueOf(mHours % 10));
        mTvMinDecade.setText(String.valueOf(mMinutes / 10));
        mTvMinUnit.setText(String.valueOf(mMinutes % 10));
        mTvSecDecade.setText(String.valueOf(mSeconds / 10));
        mTvSecUnit.setText(String.valueOf(mSeconds % 10));
    }

    /** Text size in pixels for the digits and the colons. */
    public void setTextSize(int size) {
        // isColor decides which of size and color is applied; the other argument is ignored.
        setTexts(this, size, 0, false);
    }

    public void setTextColor(int color) {
        setTexts(this, 0, color, true);
    }

    private static void setTexts(ViewGroup group, int size, int color, boolean isColor) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Recursion reaches TextViews nested at any depth of the inflated layout.
            if (child instanceof ViewGroup) {
                setTexts((ViewGroup) child, size, color, isColor);
            } else if (child instanceof TextView) {
                if (isColor) {
                    ((TextView) child).setTextColor(color);
                } else {
                    ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                }
            }
        }
    }

    /** With true each pair of digits sits on a dark box; with false the digits stand alone. */
    public void setLLBackGround(boolean show) {
        for (View cell : mCells) {
            cell.setBackgroundColor(show ? DIGIT_BACKGROUND : Color.TRANSPARENT);
        }
    }

    public void setPageBackgroudColor(int color) {
        setBackgroundColor(color);
    }

    public void setPagePadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }
}
