/*
 * One product line in an order; counts and prices are strings, so any arithmetic on them needs
 * parsing first.
 */
package cn.torvozo.msshop.data.bean;

public class OrderProductData {

    public String mproid;
    /**
     * SKUid
     */
    public String mskuid;
    /**
     * SKU标题
     */
    public String mskutitle;
    public String mproname;
    public String mpronum;
    public String mproiscancel;
    public String mproiscancelpay;
    /**
     * 商品总价
     */
    public String mpromallprice;
    public String mpropic;
}
