/*
 * Measures and places children in wrapped rows, optionally stretching each row so it fills the
 * available width. onMeasure walks the children once and closes a row when the next child would
 * overflow. With a positive weightDefault it then re-measures that row's children wider through
 * spreadRow. onLayout applies the same wrapping test to the final measured widths, so rows break
 * at the same children and the placed rows match the measured height.
 */
package cn.torvozo.msshop.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.util.ScreenUtil;

/**
 * Lays its children out left to right, a gap between neighbours and between rows, and starts a new
 * row when the next child does not fit.
 * With weightDefault above 0 the spare width of each row is shared out evenly among its children,
 * so a row spans the whole width.
 */
public class FlowLayout extends ViewGroup {

    private final float mWeightDefault;
    /**
     * Gap in pixels between neighbours in a row and between rows, converted from 8 dp once per
     * instance.
     */
    private final int mSpacing = ScreenUtil.dip2px(8);

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        // Defaults to 0, which turns row stretching off.
        mWeightDefault = a.getFloat(R.styleable.FlowLayout_weightDefault, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED width the wrap test below never fires, so all children form one row
        // and none are stretched.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int usedWidth = 0;
        int height = 0;
        int rowStart = 0;
        int rowWidth = 0;
        int rowHeight = 0;
        int count = getChildCount();
        // Runs one step past the last child, so the null child at i == count closes the final row
        // with the same code a wrap uses.
        for (int i = 0; i <= count; i++) {
            View child = i < count ? getChildAt(i) : null;
            if (child != null) {
                if (child.getVisibility() == GONE) {
                    continue;
                }
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
            // A row closes before this child when the gap plus the child's width would exceed the
            // available width. For example, available 300, rowWidth 200, gap 16 and child 90 give
            // 306 > 300, so the child starts a new row. rowWidth > 0 puts a child wider than the
            // whole width on a row of its own instead of leaving an empty row.
            if (child == null || (bounded && rowWidth > 0 && rowWidth + mSpacing + child.getMeasuredWidth() > available)) {
                if (bounded && mWeightDefault > 0 && rowWidth > 0) {
                    spreadRow(rowStart, i, available - rowWidth);
                    // Once stretched, the row exactly fills the width, so that is what usedWidth
                    // sees.
                    rowWidth = available;
                }
                usedWidth = Math.max(usedWidth, rowWidth);
                // A gap goes above every row except the first, and only later rows have rowStart >
                // 0. With no children the loop closes one empty row and height stays 0.
                height += (rowStart > 0 ? mSpacing : 0) + rowHeight;
                rowStart = i;
                rowWidth = 0;
                rowHeight = 0;
            }
            if (child != null) {
                rowWidth += (rowWidth > 0 ? mSpacing : 0) + child.getMeasuredWidth();
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
        }
        // An EXACTLY width is kept as given. For AT_MOST or UNSPECIFIED, the widest row plus
        // horizontal padding is reported.
        int width = bounded && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    /** Widens the visible children from start (inclusive) to end (exclusive) by equal shares. */
    private void spreadRow(int start, int end, int spare) {
        // Visible children are counted first so the spare width is shared only among them; GONE
        // children keep their size.
        int visible = 0;
        for (int i = start; i < end; i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                visible++;
            }
        }
        if (visible == 0 || spare <= 0) {
            return;
        }
        for (int i = start; i < end; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Integer division drops the remainder, so 100 spare pixels over 3 children add 33
                // to each and 1 pixel stays unused. The height is pinned to the earlier measure.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + spare / visible, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x is measured from the left padding and carries the trailing gap after each child, so x
        // + w > available matches onMeasure's rowWidth + gap + width test.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            // x > 0 keeps an over-wide first child on the current row, as onMeasure does.
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + child.getMeasuredHeight());
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
