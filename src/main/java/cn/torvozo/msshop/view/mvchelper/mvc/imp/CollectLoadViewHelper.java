package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.View;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.view.widget.TipsLayout;

/**
 * Load views of the collection lists: the empty one has a button, handled by the given listener.
 */
public class CollectLoadViewHelper extends LoadViewHelper {

    private final View.OnClickListener mOnClickEmpty;

    public CollectLoadViewHelper(View.OnClickListener onClickEmpty) {
        mOnClickEmpty = onClickEmpty;
    }

    @Override
    protected void showEmpty(TipsLayout tipsLayout) {
        tipsLayout.show(5, "您还没有收藏", "去逛逛",
                tipsLayout.getResources().getColor(R.color.common_orange), R.drawable.btn_orange);
    }

    @Override
    protected void onClickEmpty(View view) {
        mOnClickEmpty.onClick(view);
    }
}
