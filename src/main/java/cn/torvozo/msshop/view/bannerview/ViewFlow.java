/*
 * Lays loaded pages side by side at multiples of this view's width, and the scroll position picks
 * the visible page. setSelection rebuilds the window of pages outright. A swipe or showNext calls
 * snapToScreen, which animates with the Scroller stepped by mScrollStep. When the slide ends,
 * switched trims and extends the window around the new position and informs the indicator.
 * mCurrentAdapterIndex and mCurrentBufferIndex must change together: the first loaded view is
 * adapter position mCurrentAdapterIndex − mCurrentBufferIndex.
 */
package cn.torvozo.msshop.view.bannerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import cn.torvozo.msshop.R;

import java.util.LinkedList;

/**
 * Horizontal pages from an adapter, one page as wide as this view, flipped by a swipe. Only the
 * current page and up to the side buffer's number of pages on each side are built; views that
 * fall out of that window are handed back to the adapter as convert views.
 */
public class ViewFlow extends AdapterView<Adapter> {

    /**
     * Marks that no slide target is pending.
     */
    private static final int INVALID_SCREEN = -1;
    /**
     * A fling threshold of 500 dp per second, converted to pixels in the constructor: 1000 px/s at
     * density 2.
     */
    private static final int SNAP_VELOCITY_DIP = 500;

    /**
     * Loaded views are kept in adapter order, matching the child order that onLayout places left
     * to right.
     */
    private final LinkedList<View> mLoadedViews = new LinkedList<View>();
    /**
     * Views dropped from the window wait here to be passed back to the adapter as convert views.
     */
    private final LinkedList<View> mRecycledViews = new LinkedList<View>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mSnapVelocity;
    private VelocityTracker mVelocityTracker;
    private Adapter mAdapter;
    private FlowIndicator mIndicator;
    /**
     * Defaults to 2 when the layout attribute is absent.
     */
    private int mSideBuffer;
    /**
     * Adapter position of the page shown.
     */
    private int mCurrentAdapterIndex;
    /**
     * Index of that page within mLoadedViews and the child list.
     */
    private int mCurrentBufferIndex;
    /**
     * Buffer index the running slide is heading to, consumed once when the slide ends.
     */
    private int mNextScreen = INVALID_SCREEN;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastMotionX;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
        mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
        a.recycle();
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mSnapVelocity = (int) (SNAP_VELOCITY_DIP * getResources().getDisplayMetrics().density);
    }

    /** Pages kept on each side of the current one; the indicator shows this many dots. */
    public void setmSideBuffer(int sideBuffer) {
        // Takes effect at the next setSelection or switched; pages already built are not trimmed
        // now.
        mSideBuffer = sideBuffer;
    }

    public int getViewsCount() {
        return mSideBuffer;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        // Covers the empty state, where nothing is loaded and null is returned.
        return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        mIndicator = indicator;
        // The indicator is attached before syncing, so it can count its dots when told the current
        // page.
        mIndicator.setViewFlow(this);
        mIndicator.onSwitched(getSelectedView(), mCurrentAdapterIndex);
    }

    /** Shows the page at the adapter position at once, with its side pages built around it. */
    @Override
    public void setSelection(int position) {
        // Cancels any running slide so mScrollStep cannot later call switched with indices from
        // the old window.
        mScroller.forceFinished(true);
        removeCallbacks(mScrollStep);
        mNextScreen = INVALID_SCREEN;
        // Old views move to the recycle list before removal, so the addPage calls below reuse
        // them.
        mRecycledViews.addAll(mLoadedViews);
        mLoadedViews.clear();
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        if (count == 0) {
            mCurrentAdapterIndex = 0;
            mCurrentBufferIndex = 0;
            requestLayout();
            return;
        }
        // With count 10 and side buffer 2, position 5 builds pages 3 to 7 at buffer index 2, and
        // position 0 builds pages 0 to 2 at index 0.
        position = Math.max(0, Math.min(position, count - 1));
        int first = Math.max(0, position - mSideBuffer);
        int last = Math.min(count - 1, position + mSideBuffer);
        for (int i = first; i <= last; i++) {
            addPage(i, false);
        }
        mCurrentAdapterIndex = position;
        mCurrentBufferIndex = position - first;
        requestLayout();
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), position);
        }
    }

    private void addPage(int position, boolean atFront) {
        // The first recycled view is offered whatever page it showed, so the adapter must accept
        // any of its own views.
        View convertView = mRecycledViews.isEmpty() ? null : mRecycledViews.removeFirst();
        View view = mAdapter.getView(position, convertView, this);
        LayoutParams params = view.getLayoutParams();
        // Pages without layout params get MATCH_PARENT both ways.
        if (params == null) {
            params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        if (atFront) {
            mLoadedViews.addFirst(view);
            // Index 0 keeps child order equal to mLoadedViews order, which onLayout relies on.
            addViewInLayout(view, 0, params, true);
        } else {
            mLoadedViews.addLast(view);
            addViewInLayout(view, -1, params, true);
        }
    }

    private void removePage(boolean atFront) {
        View view = atFront ? mLoadedViews.removeFirst() : mLoadedViews.removeLast();
        removeViewInLayout(view);
        // The removed view becomes available to the next addPage.
        mRecycledViews.add(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Every child is exactly as wide as this view.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        // An exact height passes through; otherwise children measure unbounded and the tallest
        // sets the height.
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? heightMeasureSpec : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i occupies the strip from i × width to (i + 1) × width.
            child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
        }
        // After switched shifts the window, the same page sits at a new child index; this scrollTo
        // re-aligns it without a jump, but only when no slide or drag is moving the scroll.
        if (mScroller.isFinished() && !mDragging) {
            scrollTo(mCurrentBufferIndex * width, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotionX = mDownX;
                // A down during an unfinished slide is intercepted at once, so the finger catches
                // the moving page.
                mDragging = !mScroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        // Once this returns true, children receive ACTION_CANCEL and further events go to
        // onTouchEvent.
        return mDragging;
    }

    private void startDragIfSideways(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        // A drag needs movement past the touch slop and more sideways than vertical. mLastMotionX
        // restarts here so the page does not jump by the slop distance.
        if (!mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
            mDragging = true;
            mLastMotionX = ev.getX();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages, events are not consumed.
        if (getChildCount() == 0) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down stops a running slide where it is. Clearing mNextScreen keeps the
                // interrupted slide from calling switched.
                mScroller.forceFinished(true);
                removeCallbacks(mScrollStep);
                mNextScreen = INVALID_SCREEN;
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastMotionX = mDownX;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfSideways(ev);
                if (mDragging) {
                    // A finger moving left gives a positive delta, which scrolls toward later
                    // pages.
                    int delta = (int) (mLastMotionX - ev.getX());
                    mLastMotionX = ev.getX();
                    // Keeps the scroll within the loaded strip: 5 children of width 360 allow 0 to
                    // 1440.
                    int maxX = (getChildCount() - 1) * getWidth();
                    scrollTo(Math.max(0, Math.min(getScrollX() + delta, maxX)), 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    // Positive x velocity means the finger moved right, so the previous page is
                    // chosen; a fling moves at most one page.
                    if (velocity > mSnapVelocity && mCurrentBufferIndex > 0) {
                        snapToScreen(mCurrentBufferIndex - 1);
                    } else if (velocity < -mSnapVelocity && mCurrentBufferIndex < getChildCount() - 1) {
                        snapToScreen(mCurrentBufferIndex + 1);
                    } else {
                        // Otherwise the nearest page wins: scrollX 540 with width 360 gives (540 +
                        // 180) / 360 = 2. Math.max guards a zero width.
                        snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
                    }
                }
                mDragging = false;
                // The tracker is released after each gesture, and a new one is obtained on the
                // next event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
        }
        // Consuming every event keeps the whole gesture coming to this view.
        return true;
    }

    /** Slides to the next page, when there is one and no swipe is going on. */
    protected void showNext() {
        // Advances only within the loaded window, so the last adapter page stays put rather than
        // wrapping to the first.
        if (getWidth() > 0 && !mDragging && mScroller.isFinished()
                && mCurrentBufferIndex < getChildCount() - 1) {
            snapToScreen(mCurrentBufferIndex + 1);
        }
    }

    private void snapToScreen(int bufferIndex) {
        mNextScreen = bufferIndex;
        int delta = bufferIndex * getWidth() - getScrollX();
        // The duration is twice the distance in ms, capped at 600: 200 px takes 400 ms, and 360 px
        // takes 600 ms.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        // Removing first keeps a single stepping chain.
        removeCallbacks(mScrollStep);
        post(mScrollStep);
    }

    /** Moves the scroll one frame on; when the slide has ended, takes the page it ended on. */
    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
                // Steps about every 16 ms, roughly 60 frames per second.
                postDelayed(this, 16);
            } else if (mNextScreen != INVALID_SCREEN) {
                int next = mNextScreen;
                mNextScreen = INVALID_SCREEN;
                // Turns the target buffer index into an adapter position: adapter 5 at buffer
                // index 2 with target index 3 gives position 6.
                switched(mCurrentAdapterIndex + next - mCurrentBufferIndex);
            }
        }
    };

    /** Moves the window of built pages so that it is centred on the new position again. */
    private void switched(int position) {
        if (position == mCurrentAdapterIndex) {
            return;
        }
        int count = mAdapter.getCount();
        // first is the adapter position of the head of mLoadedViews.
        int first = mCurrentAdapterIndex - mCurrentBufferIndex;
        int last = first + mLoadedViews.size() - 1;
        // The window is trimmed first, then extended. With side buffer 2, going from 5 (pages 3 to
        // 7) to 6 drops page 3 and adds page 8 if the adapter has it, leaving buffer index 2.
        while (first < position - mSideBuffer) {
            removePage(true);
            first++;
        }
        while (last > position + mSideBuffer) {
            removePage(false);
            last--;
        }
        while (first > Math.max(0, position - mSideBuffer)) {
            addPage(--first, true);
        }
        while (last < Math.min(count - 1, position + mSideBuffer)) {
            addPage(++last, false);
        }
        mCurrentAdapterIndex = position;
        mCurrentBufferIndex = position - first;
        // Relayout moves the children to their new slots, and onLayout re-aligns the scroll.
        requestLayout();
        if (mIndicator != null) {
            mIndicator.onSwitched(getSelectedView(), position);
        }
    }

    @Override
    protected void onScrollChanged(int h, int v, int oldh, int oldv) {
        super.onScrollChanged(h, v, oldh, oldv);
        if (mIndicator != null) {
            // The offset turns the window-relative scroll into one counted from adapter page 0: a
            // window starting at page 3 with width 360 turns 720 into 1800, which is page 5.
            int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
            mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
        }
    }

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }
}
