/*
 * Draws one dot per count from the attached flow's getViewsCount, so nothing is drawn or measured
 * until setViewFlow is called. onSwitched sets a whole dot index when a page settles, and
 * onScrolled sets a fractional one while pages slide. onDraw paints every inactive dot, then one
 * active dot at that index, so the highlight glides between dots.
 */
package cn.torvozo.msshop.view.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.torvozo.msshop.R;

/**
 * A row of dots, one per picture of its ViewFlow (the flow's side buffer); the active dot follows
 * the page being shown, sliding along while the pages scroll.
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The radius defaults to 3 dp and the separation to four radii, so 3 dp dots sit 12 dp apart
     * centre to centre.
     */
    private final float mRadius;
    private final float mSeparation;
    private ViewFlow mViewFlow;
    /**
     * A fractional dot index: 1.5 puts the active dot halfway between the second and third dots.
     */
    private float mPosition;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
        mActivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
        mInactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88888888));
        mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius, 3 * density);
        mSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 4 * mRadius);
        a.recycle();
    }

    @Override
    public void setViewFlow(ViewFlow view) {
        mViewFlow = view;
        requestLayout();
        invalidate();
    }

    private int count() {
        return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
    }

    @Override
    public void onSwitched(View view, int position) {
        int count = count();
        // Wraps the adapter position onto the dots: position 5 with 3 dots lands on index 2.
        mPosition = count > 0 ? position % count : 0;
        invalidate();
    }

    @Override
    public void onScrolled(int h, int v, int oldh, int oldv) {
        int count = count();
        if (count > 0 && mViewFlow.getWidth() > 0) {
            // h is an absolute scroll from adapter page 0, because ViewFlow adds its window
            // offset. Dividing by the page width gives a page fraction: h 540 with width 360 gives
            // 1.5, then it wraps by count.
            mPosition = ((float) h / mViewFlow.getWidth()) % count;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width allows one separation per dot, and height fits one diameter plus a pixel.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count() * mSeparation);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        if (count == 0) {
            return;
        }
        // Centres the row: 3 dots with separation 12 in width 100 give left = (100 − 36) / 2 + 6 =
        // 38, so the dots sit at 38, 50 and 62.
        float left = (getWidth() - count * mSeparation) / 2 + mSeparation / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * mSeparation, y, mRadius, mInactivePaint);
        }
        // The active dot is drawn last so it covers the inactive dot beneath it.
        canvas.drawCircle(left + mPosition * mSeparation, y, mRadius, mActivePaint);
    }
}
