/*
 * Claims a touch once the finger has moved past the touch slop toward an edge the child can no
 * longer scroll past. While dragging, it moves the child by half the finger distance, up to two
 * header heights. On release it either starts a refresh or load or springs back. The header and
 * footer Indicators are added after the first child in onFinishInflate and fade in with the pull.
 * mRefreshing and mLoadingMore block new drags until finishRefresh or finishRefreshLoadMore clears
 * them, so each onRefresh or onRefreshLoadMore needs its finish call. The child comes only from
 * onFinishInflate; without one, touches pass through and the auto and finish methods return at
 * once.
 */
package cn.torvozo.msshop.view.materialrefreshlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.torvozo.msshop.R;

/**
 * Wraps one scrolling child. Pulling it down from its top far enough refreshes: the listener's
 * onRefresh runs and a spinner shows until finishRefresh. With load-more on, pulling up at its
 * bottom (or autoRefreshLoadMore) runs onRefreshLoadMore, with a spinner at the bottom until
 * finishRefreshLoadMore.
 */
public class MaterialRefreshLayout extends FrameLayout {

    /**
     * The child moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int mTouchSlop;
    /**
     * 60 dp in pixels, used as the height of the header and footer. A release at this offset or
     * beyond commits, and the drag is capped at twice this value.
     */
    private final float mHeadHeight;
    private boolean mIsLoadMore;
    private MaterialRefreshListener mListener;
    private View mChildView;
    private Indicator mHeader;
    private Indicator mFooter;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mPullingDown;
    private boolean mPullingUp;
    private float mDownY;
    /**
     * Drag distance after DRAG_RATE and clamping, kept within 0 to 2 * mHeadHeight and reset to 0
     * on release.
     */
    private float mOffset;

    public MaterialRefreshLayout(Context context) {
        this(context, null);
    }

    public MaterialRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialRefreshLayout);
        mIsLoadMore = a.getBoolean(R.styleable.MaterialRefreshLayout_isLoadMore, false);
        a.recycle();
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeadHeight = 60 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the content. The indicators are added after it, so FrameLayout draws
        // them on top.
        mChildView = getChildAt(0);
        mHeader = new Indicator(getContext());
        mFooter = new Indicator(getContext());
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.TOP));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, (int) mHeadHeight, Gravity.BOTTOM));
    }

    public void setLoadMore(boolean isLoadMore) {
        mIsLoadMore = isLoadMore;
    }

    public void setMaterialRefreshListener(MaterialRefreshListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While a refresh or load runs, every touch goes to the child, so a second one cannot
        // start.
        if (mChildView == null || mRefreshing || mLoadingMore) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Start point for both the slop test and the drag distance in onTouchEvent.
                mDownY = ev.getY();
                mPullingDown = false;
                mPullingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // A pull-down is taken only when the child is already at its top. It is tested
                // before pull-up, and pull-up also needs load-more turned on and the child at its
                // bottom.
                if (dy > mTouchSlop && !mChildView.canScrollVertically(-1)) {
                    mPullingDown = true;
                    mHeader.onBegin(this);
                } else if (mIsLoadMore && dy < -mTouchSlop && !mChildView.canScrollVertically(1)) {
                    mPullingUp = true;
                    mFooter.onBegin(this);
                }
                break;
        }
        // Returning true takes the rest of the gesture from the child and sends it to
        // onTouchEvent, so onBegin runs once per pull.
        return mPullingDown || mPullingUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pull in progress, this behaves as a plain FrameLayout.
        if (!mPullingDown && !mPullingUp) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Pull-up distance is negated so both directions give a positive value. With a 150
                // px header, a finger 300 px down gives 150, a fraction of 1.0.
                float distance = (ev.getY() - mDownY) * DRAG_RATE * (mPullingDown ? 1 : -1);
                // Clamped at 0 so dragging back past the start never moves the child the wrong
                // way, and at two header heights.
                mOffset = Math.max(0, Math.min(distance, 2 * mHeadHeight));
                mChildView.setTranslationY(mPullingDown ? mOffset : -mOffset);
                (mPullingDown ? mHeader : mFooter).onPull(this, mOffset / mHeadHeight);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Offset is compared before the flags and mOffset are reset below.
                boolean far = mOffset >= mHeadHeight;
                Indicator indicator = mPullingDown ? mHeader : mFooter;
                indicator.onRelease(this, mOffset / mHeadHeight);
                if (far && mPullingDown) {
                    startRefresh();
                } else if (far) {
                    startLoadMore();
                } else {
                    // A short pull hides the indicator and slides the child back to rest.
                    indicator.onComlete(this);
                    mChildView.animate().translationY(0).setDuration(200);
                }
                // Cleared only after startLoadMore, which reads mPullingUp to decide whether to
                // move the child.
                mPullingDown = false;
                mPullingUp = false;
                mOffset = 0;
                return true;
        }
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        // The child rests one header height down, leaving the header visible while the refresh
        // runs.
        mChildView.animate().translationY(mHeadHeight).setDuration(200);
        mHeader.onRefreshing(this);
        if (mListener != null) {
            mListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        mLoadingMore = true;
        // Only a finger pull moves the child up; autoRefreshLoadMore shows the footer without
        // moving the content.
        if (mPullingUp) {
            mChildView.animate().translationY(-mHeadHeight).setDuration(200);
        }
        mFooter.onRefreshing(this);
        if (mListener != null) {
            mListener.onRefreshLoadMore(this);
        }
    }

    /** Refreshes as if pulled down, unless a refresh is already running. */
    public void autoRefresh() {
        if (mChildView == null || mRefreshing) {
            return;
        }
        // onBegin makes the header visible before startRefresh sets it fully opaque.
        mHeader.onBegin(this);
        startRefresh();
    }

    /** Loads more as if pulled up, when load-more is on and no load is running. */
    public void autoRefreshLoadMore() {
        if (mChildView == null || !mIsLoadMore || mLoadingMore) {
            return;
        }
        mFooter.onBegin(this);
        startLoadMore();
    }

    public void finishRefresh() {
        if (mChildView == null || !mRefreshing) {
            return;
        }
        mRefreshing = false;
        // Both finish methods move the child back to rest and call the same onfinish, so the
        // listener cannot tell which one ended.
        mChildView.animate().translationY(0).setDuration(200);
        mHeader.onComlete(this);
        if (mListener != null) {
            mListener.onfinish();
        }
    }

    public void finishRefreshLoadMore() {
        if (mChildView == null || !mLoadingMore) {
            return;
        }
        mLoadingMore = false;
        mChildView.animate().translationY(0).setDuration(200);
        mFooter.onComlete(this);
        if (mListener != null) {
            mListener.onfinish();
        }
    }

    /** A spinner shown at the top (refresh) or the bottom (load more) while the layout works. */
    private static class Indicator extends FrameLayout implements MaterialHeadListener {

        private final ProgressBar mProgressBar;

        Indicator(Context context) {
            super(context);
            mProgressBar = new ProgressBar(context);
            // A 36 dp spinner centred in the 60 dp strip the layout gives each indicator.
            int size = (int) (36 * getResources().getDisplayMetrics().density);
            addView(mProgressBar, new LayoutParams(size, size, Gravity.CENTER));
            // Stays hidden until onBegin or onRefreshing.
            setVisibility(GONE);
        }

        @Override
        public void onBegin(MaterialRefreshLayout materialRefreshLayout) {
            setVisibility(VISIBLE);
            // Starts transparent and fades in as onPull reports the pull fraction.
            mProgressBar.setAlpha(0);
        }

        @Override
        public void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction) {
            // The fraction runs up to 2 and is capped, so the spinner is fully opaque once the
            // pull reaches the trigger distance.
            mProgressBar.setAlpha(Math.min(fraction, 1));
        }

        @Override
        public void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction) {
        }

        @Override
        public void onRefreshing(MaterialRefreshLayout materialRefreshLayout) {
            setVisibility(VISIBLE);
            mProgressBar.setAlpha(1);
        }

        @Override
        public void onComlete(MaterialRefreshLayout materialRefreshLayout) {
            // Hides the whole indicator; onBegin resets the spinner's alpha before the next pull.
            setVisibility(GONE);
        }
    }
}
