/*
 * Draws an on/off switch whose whole look follows one number, the spring's current value, from 0
 * (off) to 1 (on). A tap calls toggle, which flips the state and then either sets the spring's end
 * value, so the view's own spring system eases the value over frames, or jumps the value at once.
 * In both cases each spring update invalidates the view, and onDraw redraws from the value. The
 * listener hears of the new state at the tap, before any animation has ended.
 */
package cn.torvozo.msshop.view.toggleButton;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.torvozo.msshop.R;

/**
 * A switch: a rounded track with a round spot that slides to the right when on. A tap toggles
 * it; the spot moves on a spring unless the animate attribute is false.
 */
public class ToggleButton extends View {

    /**
     * Starts false, so a new switch is off, matching the spring's starting value of 0.
     */
    private boolean mToggleOn;
    private OnToggleChanged mListener;
    /**
     * Each ToggleButton gets its own spring system and so its own looper, which posts frames only
     * while this spring moves.
     */
    private final Spring mSpring;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mOnColor;
    private int mOffColor;
    private int mOffBorderColor;
    private int mSpotColor;
    private float mBorderWidth;
    private boolean mAnimate;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Attribute defaults are a 2 dp border, a grey border and white fill when off, green when
        // on, a white spot, and animation on. The TypedArray is recycled once read, as Android
        // expects.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleButton);
        mBorderWidth = a.getDimension(R.styleable.ToggleButton_borderWidth, 2 * density);
        mOffBorderColor = a.getColor(R.styleable.ToggleButton_offBorderColor, Color.parseColor("#dadbda"));
        mOffColor = a.getColor(R.styleable.ToggleButton_offColor, Color.WHITE);
        mOnColor = a.getColor(R.styleable.ToggleButton_onColor, Color.parseColor("#4ebb7f"));
        mSpotColor = a.getColor(R.styleable.ToggleButton_spotColor, Color.WHITE);
        mAnimate = a.getBoolean(R.styleable.ToggleButton_animate, true);
        a.recycle();

        mSpring = BaseSpringSystem.create().createSpring();
        mSpring.addListener(new SpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                // Only updates matter here: every step of the spring, and every jump by
                // setCurrentValue, asks for a redraw.
                invalidate();
            }

            @Override
            public void onSpringAtRest(Spring spring) {
            }

            @Override
            public void onSpringActivate(Spring spring) {
            }

            @Override
            public void onSpringEndStateChange(Spring spring) {
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        mListener = listener;
    }

    /** Switches on or off and tells the listener the new state and this view's id. */
    public void toggle() {
        mToggleOn = !mToggleOn;
        if (mAnimate) {
            // Animated, the new end value starts the spring moving and onDraw clamps its
            // overshoot. Without animation, setCurrentValue puts the spring at rest on the new
            // value and reports one update, which redraws at once.
            mSpring.setEndValue(mToggleOn ? 1 : 0);
        } else {
            mSpring.setCurrentValue(mToggleOn ? 1 : 0);
        }
        if (mListener != null) {
            // getId() is View.NO_ID (-1) when the view has no id.
            mListener.onToggle(mToggleOn, getId());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the wanted 50 x 30 dp unless the parent fixes a size or allows less.
        // At density 2, wrap_content inside 80 px of width gives 80 x 60 px.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        float radius = height / 2;
        // Clamped to 0..1 because the spring's friction is too low to stop overshoot. Unclamped,
        // the spot would leave the track and the inset could pass the radius.
        float value = (float) Math.min(Math.max(mSpring.getCurrentValue(), 0), 1);

        mPaint.setStyle(Paint.Style.FILL);
        mRect.set(0, 0, width, height);
        // The outline colour blends from the off border grey to the on colour as the value rises.
        // The whole track is painted in it, and the off fill drawn over it leaves only a border
        // ring.
        int borderColor = blend(mOffBorderColor, mOnColor, value);
        mPaint.setColor(borderColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // the off fill shrinks away as the switch turns on, leaving the on colour
        float inset = mBorderWidth + (radius - mBorderWidth) * value;
        // With height 30 px and a 2 px border, the radius is 15 and the inset is 2 at value 0, 8.5
        // at 0.5 and 15 at 1. At 15 the off fill has no size and is skipped.
        if (inset < radius) {
            mRect.set(inset, inset, width - inset, height - inset);
            mPaint.setColor(mOffColor);
            canvas.drawRoundRect(mRect, radius - inset, radius - inset, mPaint);
        }
        // The spot's centre runs from the radius to the width minus the radius. Width 50 and
        // radius 15 give 15 when off and 35 when on, so the spot stays inside the track's rounded
        // ends.
        float spotX = radius + (width - 2 * radius) * value;
        // A circle in the border colour, with the spot colour drawn mBorderWidth smaller on top,
        // gives the spot its outline.
        mPaint.setColor(borderColor);
        canvas.drawCircle(spotX, radius, radius, mPaint);
        mPaint.setColor(mSpotColor);
        canvas.drawCircle(spotX, radius, radius - mBorderWidth, mPaint);
    }

    /**
     * Mixes each RGB channel linearly and truncates the result. The alpha of both colours is
     * dropped, so the result is opaque. For example, red going from 0 to 200 at fraction 0.5 gives
     * 100.
     */
    private static int blend(int from, int to, float fraction) {
        return Color.rgb(
                (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction),
                (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction),
                (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction));
    }

    /**
     * Called from toggle with the new state and the view's id.
     */
    public interface OnToggleChanged {
        void onToggle(boolean on, int id);
    }
}
