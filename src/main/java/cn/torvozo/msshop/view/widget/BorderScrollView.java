/*
 * Passes each vertical scroll offset to one listener. After that it signals the top when the
 * offset is 0, and the bottom when the visible area reaches the end of the first child.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll offset, and when it reaches its top or its bottom.
 */
public class BorderScrollView extends ScrollView {

    private OnBorderListener mOnBorderListener;

    public BorderScrollView(Context context) {
        super(context);
    }

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener onBorderListener) {
        mOnBorderListener = onBorderListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, nothing is reported, not even the offset.
        if (mOnBorderListener == null) {
            return;
        }
        mOnBorderListener.onScrollChange(t);
        if (t == 0) {
            mOnBorderListener.onTop();
        }
        View content = getChildAt(0);
        // Padding is not counted. When the content is no taller than the view, an offset of 0
        // reports both the top and the bottom in the same call.
        if (content != null && t + getHeight() >= content.getHeight()) {
            mOnBorderListener.onBottom();
        }
    }

    public interface OnBorderListener {
        void onTop();

        void onScrollChange(int value);

        void onBottom();
    }
}
