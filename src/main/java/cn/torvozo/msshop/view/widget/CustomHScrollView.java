/*
 * Tracks each gesture from its down point. Once a move is more sideways than vertical, it asks the
 * given parent to stop intercepting until the gesture ends. The events always go on to the normal
 * scroll handling.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView inside a list row: while it is dragged sideways, the list (and what holds
 * the list, such as a pull-to-refresh frame) does not take the touch away.
 */
public class CustomHScrollView extends HorizontalScrollView {

    private ViewGroup mParentView;
    private float mDownX;
    private float mDownY;

    public CustomHScrollView(Context context) {
        super(context);
    }

    public CustomHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmParentView(ViewGroup parentView) {
        mParentView = parentView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent set, the view behaves as a plain HorizontalScrollView.
        if (mParentView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distances are measured from the down point: 30 px sideways and 10 px down
                    // claims the gesture, an equal split does not. Once claimed, later vertical
                    // drift does not release it. requestDisallowInterceptTouchEvent also passes up
                    // to the parent's own ancestors.
                    if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                        mParentView.requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing on up and on cancel lets the next gesture be intercepted again.
                    mParentView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
