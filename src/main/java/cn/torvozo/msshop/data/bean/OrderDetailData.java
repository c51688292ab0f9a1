/*
 * Order detail with summary strings, a list of OrderDetailShopData and a nested
 * OrderDetailAddressData.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class OrderDetailData {

    public String payorderid;
    public String morderpaystate;
    public String orderdatetime;
    public String orderpaytype;
    /**
     * 订单总费用
     */
    public String orderallmoney;
    /**
     * 重量
     */
    public String orderallkg;
    public String orderallnum;
    public String orderallkdfee;
    public ArrayList<OrderDetailShopData> msgordlist;

    /**
     * Has no initializer, so it stays null unless it is set; check it before reading its fields.
     */
    public OrderDetailAddressData shinfo;
    public String msgkfphone;
}
