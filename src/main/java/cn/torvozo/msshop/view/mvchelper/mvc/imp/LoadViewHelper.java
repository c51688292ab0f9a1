package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torvozo.msshop.R;

/**
 * What a list shows in its own place while it has nothing to show: loading, empty, or failed with a
 * tap to try again. The state view takes the list's place in its parent; restore() puts the list
 * back. Subclasses give their own empty view.
 */
public class LoadViewHelper {

    private View mContent;
    private View mShown;
    private View.OnClickListener mOnClickRefresh;

    public void init(View content, View.OnClickListener onClickRefresh) {
        mContent = content;
        mShown = content;
        mOnClickRefresh = onClickRefresh;
    }

    public void showLoading() {
        show(inflate(R.layout.common_load_ing));
    }

    public void showFail() {
        View view = inflate(R.layout.common_load_error);
        view.setOnClickListener(mOnClickRefresh);
        show(view);
    }

    public void showEmpty() {
        show(createEmptyView());
    }

    public void restore() {
        show(mContent);
    }

    protected View createEmptyView() {
        return inflate(R.layout.common_load_empty);
    }

    protected View inflate(int layout) {
        return LayoutInflater.from(mContent.getContext()).inflate(layout, (ViewGroup) mShown.getParent(), false);
    }

    private void show(View view) {
        ViewGroup parent = (ViewGroup) mShown.getParent();
        if (view == mShown || parent == null) {
            return;
        }
        int index = parent.indexOfChild(mShown);
        parent.removeViewAt(index);
        parent.addView(view, index, mContent.getLayoutParams());
        mShown = view;
    }
}
