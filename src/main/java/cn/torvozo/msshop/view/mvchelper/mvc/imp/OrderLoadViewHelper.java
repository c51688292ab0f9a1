package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * Load views of the order lists: the empty one says there is no such order.
 */
public class OrderLoadViewHelper extends LoadViewHelper {

    @Override
    protected View createEmptyView() {
        View view = inflate(R.layout.layout_empty);
        ((TextView) view.findViewById(R.id.tv_empty)).setText("您还没有相关的订单");
        return view;
    }
}
