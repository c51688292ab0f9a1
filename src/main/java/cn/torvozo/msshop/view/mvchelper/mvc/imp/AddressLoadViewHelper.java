package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import cn.torvozo.msshop.view.widget.TipsLayout;

/**
 * Load views of the address lists: the empty one says there is no address yet.
 */
public class AddressLoadViewHelper extends LoadViewHelper {

    @Override
    protected void showEmpty(TipsLayout tipsLayout) {
        tipsLayout.show(5, "您还没有收货地址");
    }
}
