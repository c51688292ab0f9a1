package cn.torvozo.msshop.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh frame around one content view. Its header sits hidden above the content; pulling
 * the content down shows it, and letting go once the header is fully out starts a refresh through
 * the PtrHandler. The header stays out until refreshComplete().
 */
public class PtrFrameLayout extends ViewGroup {

    /** Finger distance per pixel of pull. */
    private static final float RESISTANCE = 2f;

    private View mHeaderView;
    private PtrHandler mPtrHandler;
    private int mOffset;
    private boolean mRefreshing;
    private boolean mDisableWhenHorizontalMove;
    private boolean mDragging;
    private boolean mHorizontal;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    private final int mTouchSlop;

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected void setHeaderView(View header) {
        mHeaderView = header;
        addView(header, 0);
    }

    /** The child that is not the header (a load view may stand in its place). */
    public View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /** Leaves sideways gestures to the content (e.g. a banner that pages horizontally). */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends a refresh and hides the header again. */
    public void refreshComplete() {
        mRefreshing = false;
        if (!mDragging) {
            moveTo(0);
        }
    }

    /** The header has moved: offset is how far it is out, headerHeight how far it can go. */
    protected void onUIPositionChange(int offset, int headerHeight) {
    }

    protected void onUIRefreshBegin() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, child == mHeaderView
                    ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeaderView) {
                child.layout(left, top - h, left + w, top);
            } else {
                child.layout(left, top, left + w, top + h);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (!isEnabled() || mHeaderView == null || content == null || mPtrHandler == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastY = mDownY;
                mDragging = false;
                mHorizontal = false;
                // keep the gesture even if no child takes it, so that a pull can follow
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                mLastY = ev.getY();
                if (!mDragging && !mHorizontal && !mRefreshing) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float down = ev.getY() - mDownY;
                    if (mDisableWhenHorizontalMove && dx > mTouchSlop && dx > Math.abs(down)) {
                        mHorizontal = true;
                    } else if (down > mTouchSlop && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)) {
                        mDragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mDragging) {
                    moveTo(Math.max(0, mOffset + Math.round(dy / RESISTANCE)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    onRelease();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onRelease() {
        int headerHeight = mHeaderView.getHeight();
        if (headerHeight > 0 && mOffset >= headerHeight) {
            moveTo(headerHeight);
            mRefreshing = true;
            onUIRefreshBegin();
            mPtrHandler.onRefreshBegin(this);
        } else {
            moveTo(0);
        }
    }

    private void moveTo(int offset) {
        int delta = offset - mOffset;
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetTopAndBottom(delta);
        }
        invalidate();
        if (mHeaderView != null) {
            onUIPositionChange(mOffset, mHeaderView.getHeight());
        }
    }
}
