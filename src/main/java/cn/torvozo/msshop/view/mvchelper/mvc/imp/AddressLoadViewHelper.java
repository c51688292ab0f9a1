package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * Load views of the address lists: the empty one says there is no address yet.
 */
public class AddressLoadViewHelper extends LoadViewHelper {

    @Override
    protected View createEmptyView() {
        View view = inflate(R.layout.layout_empty);
        ((TextView) view.findViewById(R.id.tv_empty)).setText("您还没有收货地址");
        return view;
    }
}
