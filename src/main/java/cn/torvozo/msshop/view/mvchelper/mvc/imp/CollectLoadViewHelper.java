package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.View;

import cn.torvozo.msshop.R;

/**
 * Load views of the collection lists: the empty one has a button, handled by the given listener.
 */
public class CollectLoadViewHelper extends LoadViewHelper {

    private final View.OnClickListener mOnClickEmpty;

    public CollectLoadViewHelper(View.OnClickListener onClickEmpty) {
        mOnClickEmpty = onClickEmpty;
    }

    @Override
    protected View createEmptyView() {
        View view = inflate(R.layout.layout_collect_empty);
        view.findViewById(R.id.btn_empty).setOnClickListener(mOnClickEmpty);
        return view;
    }
}
