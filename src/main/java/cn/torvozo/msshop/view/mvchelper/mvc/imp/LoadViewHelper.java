package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.View;
import android.view.ViewGroup;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.view.widget.TipsLayout;

/**
 * What a list shows in its own place while it has nothing to show: a TipsLayout telling loading,
 * empty, or failed with a tap to try again. restore() puts the list back. Subclasses tell their
 * own empty state.
 */
public class LoadViewHelper implements ITipsLayoutListener {

    private View mContent;
    private View mShown;
    private TipsLayout mTipsLayout;
    private View.OnClickListener mOnClickRefresh;

    public void init(View content, View.OnClickListener onClickRefresh) {
        mContent = content;
        mShown = content;
        mOnClickRefresh = onClickRefresh;
        mTipsLayout = new TipsLayout(content.getContext(), null);
        mTipsLayout.setITipsLayoutListener(this);
    }

    public void showLoading() {
        mTipsLayout.show(1);
        show(mTipsLayout);
    }

    public void showFail() {
        mTipsLayout.show(2);
        show(mTipsLayout);
    }

    public void showEmpty() {
        showEmpty(mTipsLayout);
        show(mTipsLayout);
    }

    public void restore() {
        show(mContent);
    }

    protected void showEmpty(TipsLayout tipsLayout) {
        tipsLayout.show(5);
    }

    /** The empty state's button was tapped. */
    protected void onClickEmpty(View view) {
    }

    @Override
    public void onTipLayoutClick(int action) {
        if (action == R.id.layout_load_faile) {
            mOnClickRefresh.onClick(mTipsLayout);
        } else if (action == R.id.btn_empty) {
            onClickEmpty(mTipsLayout);
        }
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
