/*
 * Distinct intent action strings used to send and match broadcasts; a sender and a receiver must
 * use the same constant, and the value, not the field name, is what Android compares.
 */
package cn.torvozo.msshop.logic.broadcast;

public class BroadcastAction
{
    /**
     * 登录成功
     */
    public static final String ACTION_LOGIN_SUCCESS = "login.success.action";

    /**
     * 退出成功
     */
    public static final String ACTION_LOGIN_OUT_SUCCESS = "login.out.success.action";


    /**
     * The purchase and charge results have separate strings, so a receiver registered for one
     * never gets the other.
     */
    public static final String ACTION_PURCHASE_WXPAY_RESULT = "purchase.wxpay.result.action";

    public static final String ACTION_CHARGE_WXPAY_RESULT = "charge.wxpay.result.action";

    /**
     * 支付失败
     */
    public static final String ACTION_TFB_PAY_FAIL = "tfb.pay.fail.action";


    /**
     * 更新订单界面
     */
    public static final String ACTION_UPDATE_ORDER_PAGE = "update.order.page.action";

    /**
     * 更新订单完成
     */
    public static final String ACTION_UPDATE_ORDER_FINFISH = "update.order.finish.action";


    public static final String ACTION_UPDATE_ORDER_LIST_PAY = "update.orderlist.pay.action";

    public static final String ACTION_UPDATE_ORDER_LIST_RECEIVE = "update.orderlist.receive.action";

    public static final String ACTION_UPDATE_ORDER_LIST_FINFISH = "update.orderlist.finish.action";


    public static final String ACTION_UPDATE_SHOP_CART = "update.shop.cart.action";

    public static final String ACTION_UPDATE_PRODUCT_DETAIL = "update.product.detail.action";

    public static final String ACTION_UPDATE_USER_INFO = "update.userinfo.action";

    /**
     * Unlike every other value here, this one has no ".action" suffix, so any literal written to
     * match it must leave that off.
     */
    public static final String ACTION_PURCHASE_PAY_SUCCESS = "purchase.wxpay.pay.success";
}
