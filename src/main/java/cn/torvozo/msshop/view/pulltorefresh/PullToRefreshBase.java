/*
 * A vertical LinearLayout stacks a header LoadingLayout, the list from createRefreshableView and a
 * footer LoadingLayout; negative top and bottom padding of one loading height pushes the header
 * and footer outside the visible area. A pull scrolls the whole layout. onInterceptTouchEvent
 * decides whether a move is a pull from the start or from the end, and onTouchEvent scrolls by
 * half the finger distance and updates the labels. On release the layout either starts a refresh
 * or snaps back through onRefreshComplete. Separately, a scroll listener installed on the list
 * forwards events to the caller's listener and detects the end of the list coming into view.
 */
package cn.torvozo.msshop.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list between a hidden header and a hidden footer. Pulling the list down from its top (and, in
 * Mode.BOTH, up from its end) past the header's height and letting go calls the OnRefreshListener;
 * the header stays out until onRefreshComplete(). With mMyflag set, the OnMiddleItemVisibleListener
 * is told each time the end of the list comes into sight, to load the next page.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * PULL_FROM_START allows only a pull down at the top; BOTH also allows a pull up at the end.
     */
    public enum Mode {
        PULL_FROM_START, BOTH
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnMiddleItemVisibleListener {
        void onMiddleVisible();
    }

    /** Finger distance per pixel of pull. */
    private static final float RESISTANCE = 2f;

    /** Turns on the OnMiddleItemVisibleListener. */
    public boolean mMyflag;

    private final T mRefreshableView;
    private final LoadingLayout mHeaderLayout;
    private final LoadingLayout mFooterLayout;
    /**
     * The height of the header and footer in pixels (60 dp), and also the pull that arms a
     * refresh. On a density-2 screen that is 120 px, which takes a 240 px finger drag at
     * resistance 2.
     */
    private final int mLoadingHeight;
    private final int mTouchSlop;
    private Mode mMode = Mode.PULL_FROM_START;
    private boolean mPullToRefreshEnabled = true;
    private boolean mRefreshing;
    /**
     * Which end the current gesture pulls from; set on each move by onInterceptTouchEvent and
     * cleared by onRefreshComplete.
     */
    private boolean mPullFromStart;
    private boolean mPullFromEnd;
    private float mDownY;
    /**
     * Whether the end of the list was in sight at the last scroll callback, so the listener fires
     * only on the change into sight.
     */
    private boolean mEndInSight;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnMiddleItemVisibleListener mOnMiddleItemVisibleListener;
    /**
     * The caller's scroll listener. The list's own listener slot is taken by the wrapper set in
     * the constructor.
     */
    private AbsListView.OnScrollListener mOnScrollListener;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLoadingHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        mHeaderLayout = new LoadingLayout(context, false);
        mFooterLayout = new LoadingLayout(context, true);
        // Called from this constructor before any subclass field initialisers run, so
        // implementations must not rely on their own fields.
        mRefreshableView = createRefreshableView(context);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // Height 0 with weight 1 lets the list take whatever space the two fixed-height loading
        // views leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight));
        // header and footer stand outside the frame until pulled in
        setPadding(0, -mLoadingHeight, 0, -mLoadingHeight);
        // Callers must register through this class's setOnScrollListener; setting a listener
        // directly on the list would replace this wrapper and stop end detection.
        mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                if (mOnScrollListener != null) {
                    mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    protected abstract T createRefreshableView(Context context);

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        mPullToRefreshEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnMiddleVisibleListener(OnMiddleItemVisibleListener listener) {
        mOnMiddleItemVisibleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** The labels of the header (includeStart) or else of the footer (includeEnd). */
    public LoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        // Returns the header unless only includeEnd is asked for: (true, any) and (false, false)
        // give the header, and (false, true) gives the footer.
        return includeStart || !includeEnd ? mHeaderLayout : mFooterLayout;
    }

    /** Whether the header (not the footer) is out, e.g. which end a refresh came from. */
    public boolean isHeaderShown() {
        // The layout scrolls to a negative y to reveal the header and to a positive y to reveal
        // the footer.
        return getScrollY() < 0;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        mPullFromStart = false;
        mPullFromEnd = false;
        // Scrolls back at once with no animation. Also used when a pull is let go short of the
        // threshold.
        scrollTo(0, 0);
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    private void onListScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int items = totalItemCount;
        if (view instanceof ListView) {
            // A ListView's header and footer rows are not data, so a list holding only those
            // counts as empty.
            items -= ((ListView) view).getHeaderViewsCount() + ((ListView) view).getFooterViewsCount();
        }
        // The end is in sight when the last visible position reaches the total, for example first
        // 10 plus 8 visible with 18 in total. This comparison uses the full count, including
        // header and footer rows.
        boolean endInSight = items > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
        // Fires only on the change into sight and only with mMyflag set. Posting runs the callback
        // later on the UI thread, outside the scroll dispatch.
        if (endInSight && !mEndInSight && mMyflag && mOnMiddleItemVisibleListener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    mOnMiddleItemVisibleListener.onMiddleVisible();
                }
            });
        }
        mEndInSight = endInSight;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No pull can start while a refresh runs or pulling is off; touches then go to the list as
        // usual.
        if (!mPullToRefreshEnabled || mRefreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - mDownY;
            // Each move decides again, measured from the down point. A move down past the touch
            // slop with the list at its top is a start pull. A move up past the slop, in BOTH mode
            // with the list at its end, is an end pull. Returning true takes the rest of the
            // gesture from the list.
            mPullFromStart = dy > mTouchSlop && !mRefreshableView.canScrollVertically(-1);
            mPullFromEnd = dy < -mTouchSlop && mMode == Mode.BOTH && !mRefreshableView.canScrollVertically(1);
            return mPullFromStart || mPullFromEnd;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mPullToRefreshEnabled || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // an empty list takes no touch: keep the gesture, a pull may follow
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // When the gesture reached this view directly and the intercept never classified
                // it, the same check is reused here.
                if (!mPullFromStart && !mPullFromEnd) {
                    onInterceptTouchEvent(ev);
                }
                // The pull is half the finger distance, so a 200 px drag scrolls 100 px.
                int pulled = Math.round((ev.getY() - mDownY) / RESISTANCE);
                if (mPullFromStart) {
                    // Clamped at 0, so dragging back above the start point hides the header
                    // instead of scrolling the other way.
                    scrollTo(0, -Math.max(0, pulled));
                    mHeaderLayout.releaseToRefresh(pulled >= mLoadingHeight);
                } else if (mPullFromEnd) {
                    scrollTo(0, Math.max(0, -pulled));
                    mFooterLayout.releaseToRefresh(-pulled >= mLoadingHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts if the scroll reached one loading height and a listener is set;
                // otherwise everything snaps back. The scroll is pinned at exactly one loading
                // height so only the active loading view shows.
                if (Math.abs(getScrollY()) >= mLoadingHeight && mOnRefreshListener != null) {
                    mRefreshing = true;
                    scrollTo(0, mPullFromStart ? -mLoadingHeight : mLoadingHeight);
                    (mPullFromStart ? mHeaderLayout : mFooterLayout).refreshing();
                    // From here on, mRefreshing blocks new pulls until the owner calls
                    // onRefreshComplete.
                    mOnRefreshListener.onRefresh(this);
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                // Consumes all other actions so the gesture stays with this view.
                return true;
        }
    }
}
