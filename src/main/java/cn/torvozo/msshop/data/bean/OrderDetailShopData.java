/*
 * Per-shop section of an order detail, with shop, invoice and shipping strings. Its item list uses
 * AddOrderProductData, a different type from the OrderProductData list in OrderData.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class OrderDetailShopData {

    public String mshopid;
    public String mshopname;
    public String mshopcartkg;
    public String mshopkdfee;
    public String mshopcollectmoney;
    public String mshopcollectnum;
    public String mshopordstate;
    public String mordno;
    public String mshopivctitle;
    public String mshopivccontent;
    public String mordkdcompany;
    public String mordkdcompanyid;
    public String mordkdno;
    public String mshopkdid;
    public ArrayList<AddOrderProductData> mprolist;
}
