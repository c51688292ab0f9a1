/*
 * Holds one shop's part of an order: public string fields, a list of OrderProductData and a set of
 * int status codes.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class OrderData {

    /**
     * The status codes are not contiguous: -1, 1, 2, 3, 4, 9, 10 and 11 are taken, so a new code
     * must avoid all of them.
     */
    public static final int ORDERWAITRECEIVE = 3; //待收货
    public static final int ORDERHADPAY = 2;     //已付款
    public static final int ORDERWAITPAY = 1;    //待付款
    public static final int ORDERFINISH = 9;   //  完成  或确认收货
    public static final int ORDEREXPIRED = -1;    //已过期
    public static final int ORDERRETURN = 4;    //退货中

    public static final int ORDER_RETURN_AGREE = 10; //退货
    public static final int ORDER_RETURN_SUCCESS = 11;    //已退货

    public String mshopid;
    public String mshopname;
    public String mshopcartkg;
    public String mshopkdfee;
    public String mshopcollectmoney;
    public String mshopcollectnum;
    /**
     * The status is kept as a String while the codes above are ints, so comparing "3" with
     * ORDERWAITRECEIVE needs Integer.parseInt first.
     */
    public String mshopordstate;
    public String mordid;
    public String mordno;
    /**
     * 快递公司ID
     */
    public String mordkdcompany;
    /**
     * 快递号
     */
    public String mordkdno;
    public ArrayList<OrderProductData> mprolist;
}
