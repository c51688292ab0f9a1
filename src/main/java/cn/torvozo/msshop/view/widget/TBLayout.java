/*
 * Sizes every child to the layout and stacks child i at i times the height, so the scroll offset
 * alone chooses the page held in mPage. dispatchTouchEvent sees each gesture before the children.
 * It takes over once the listener reports the current page's edge and the finger has moved past
 * the touch slop toward the other page. It then cancels the children's gesture, follows the finger
 * with scrollTo and calls showPage on release. showPage starts the Scroller, which mScrollStep
 * steps to its end, and reports a change of page.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two pages stacked top and bottom, each as large as this layout: the first child (header) and
 * the second (footer). Dragging up past the header's foot shows the footer; dragging down at the
 * footer's head goes back. The OnPullListener says when a page's edge is reached.
 */
public class TBLayout extends ViewGroup {

    /**
     * Page index, also the factor that turns the layout height into a scroll offset.
     */
    private static final int PAGE_HEADER = 0;
    private static final int PAGE_FOOTER = 1;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private OnPullListener mOnPullListener;
    private OnPageChangedListener mOnPageChangedListener;
    private int mPage = PAGE_HEADER;
    private boolean mDragging;
    private float mDownY;
    private float mDragStartY;

    public TBLayout(Context context) {
        this(context, null);
    }

    public TBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        mOnPullListener = onPullListener;
    }

    public void setOnContentChangeListener(OnPageChangedListener onPageChangedListener) {
        mOnPageChangedListener = onPageChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both spec sizes are used whatever the mode, so the layout needs a bounded size from its
        // parent.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // With height 800 the header spans 0 to 800 and the footer 800 to 1600.
            child.layout(0, i * height, r - l, (i + 1) * height);
        }
        // After a size change the scroll is put back on the current page, unless a slide is
        // running.
        if (changed && mScroller.isFinished()) {
            scrollTo(0, mPage * height);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Decided once per gesture, and only with a listener and a second page.
                if (!mDragging && mOnPullListener != null && getChildCount() > 1) {
                    float dy = ev.getY() - mDownY;
                    if ((mPage == PAGE_HEADER && dy < -mTouchSlop && mOnPullListener.headerFootReached(ev))
                            || (mPage == PAGE_FOOTER && dy > mTouchSlop && mOnPullListener.footerHeadReached(ev))) {
                        mDragging = true;
                        mDragStartY = ev.getY();
                        mScroller.abortAnimation();
                        // Children get a cancel so their own press or scroll stops before this
                        // layout takes the rest of the gesture.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    // On the footer with height 800, a finger 100 below the start gives 700; the
                    // clamp keeps the offset between the two pages.
                    int target = mPage * getHeight() - (int) (ev.getY() - mDragStartY);
                    scrollTo(0, Math.min(Math.max(target, 0), getHeight()));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // More than a sixth of the height away from the current page flips it; with
                    // height 600 that is a drag past 100 pixels. 1 - mPage swaps 0 and 1.
                    boolean far = Math.abs(getScrollY() - mPage * getHeight()) > getHeight() / 6;
                    showPage(far ? 1 - mPage : mPage);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Moves the scroll one frame on until the slide has ended. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            // computeScrollOffset turns false when the slide is done, which ends the chain of
            // posts.
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                postDelayed(this, 16);
            }
        }
    };

    private void showPage(int page) {
        int target = page * getHeight();
        mScroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        // Keeps one stepping chain at a time, even when a new slide starts mid-slide.
        removeCallbacks(mScrollStep);
        post(mScrollStep);
        // Snapping back to the same page does not notify.
        if (page != mPage) {
            mPage = page;
            if (mOnPageChangedListener != null) {
                mOnPageChangedListener.onPageChanged(page);
            }
        }
    }

    public interface OnPullListener {
        /** True when the header page is scrolled to its foot. */
        boolean headerFootReached(MotionEvent ev);

        /** True when the footer page is scrolled to its head. */
        boolean footerHeadReached(MotionEvent ev);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int stub);
    }
}
