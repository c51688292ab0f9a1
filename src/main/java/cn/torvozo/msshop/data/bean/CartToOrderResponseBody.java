/*
 * Extends BaseResponseBody with per-shop cart groups, recipient info, order-wide count, weight,
 * money and fee totals, a pay type, mshopkdid and an isquickorder flag. Each field is private with
 * a plain getter and setter. No total is derived from msgcartlist, so the order-wide strings
 * reflect only what was set and can differ from the sum of the shop groups.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class CartToOrderResponseBody extends BaseResponseBody {
    /**
     * Each AddOrderShopData group carries its own totals and product lines. The list is null until
     * setMsgcartlist is called, so callers must check it before iterating.
     */
    private ArrayList<AddOrderShopData> msgcartlist;
    /**
     * AddOrderAddressData stores a single phone value that both getShmanphone and getShphone
     * return.
     */
    private AddOrderAddressData shinfo;
    private String orderallnum;
    private String orderallkg;

    private String orderallmoney;
    private String orderallkdfee;
    private String orderpaytype;

    private String mshopkdid;

    /**
     * isquickorder is a string flag; which values count as true is decided by whoever sets and
     * reads it.
     */
    private String isquickorder;
    public String getMshopkdid() {
        return mshopkdid;
    }

    public void setMshopkdid(String mshopkdid) {
        this.mshopkdid = mshopkdid;
    }

    public String getIsquickorder() {
        return isquickorder;
    }

    public void setIsquickorder(String isquickorder) {
        this.isquickorder = isquickorder;
    }

    public ArrayList<AddOrderShopData> getMsgcartlist() {
        return msgcartlist;
    }

    public void setMsgcartlist(ArrayList<AddOrderShopData> msgcartlist) {
        this.msgcartlist = msgcartlist;
    }

    public AddOrderAddressData getShinfo() {
        return shinfo;
    }

    public void setShinfo(AddOrderAddressData shinfo) {
        this.shinfo = shinfo;
    }

    public String getOrderallmoney() {
        return orderallmoney;
    }

    public void setOrderallmoney(String orderallmoney) {
        this.orderallmoney = orderallmoney;
    }

    public String getOrderallkdfee() {
        return orderallkdfee;
    }

    public void setOrderallkdfee(String orderallkdfee) {
        this.orderallkdfee = orderallkdfee;
    }

    public String getOrderpaytype() {
        return orderpaytype;
    }

    public void setOrderpaytype(String orderpaytype) {
        this.orderpaytype = orderpaytype;
    }

    public String getOrderallnum() {
        return orderallnum;
    }

    public void setOrderallnum(String orderallnum) {
        this.orderallnum = orderallnum;
    }

    public String getOrderallkg() {
        return orderallkg;
    }

    public void setOrderallkg(String orderallkg) {
        this.orderallkg = orderallkg;
    }



}
