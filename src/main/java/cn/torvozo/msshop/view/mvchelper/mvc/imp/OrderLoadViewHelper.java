package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import cn.torvozo.msshop.view.widget.TipsLayout;

/**
 * Load views of the order lists: the empty one says there is no such order.
 */
public class OrderLoadViewHelper extends LoadViewHelper {

    @Override
    protected void showEmpty(TipsLayout tipsLayout) {
        tipsLayout.show(5, "您还没有相关的订单");
    }
}
