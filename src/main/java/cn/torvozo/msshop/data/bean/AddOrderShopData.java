package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * Groups one shop's part of an order: shop id and name, cart count, money and weight totals as
 * strings, invoice title and content, and the product lines. The accessors are plain. The totals
 * therefore hold only what was set and are never recomputed from shopcartlist, so keeping them
 * consistent with the lines is up to whoever fills this object.
 */
public class AddOrderShopData  {
    private String mshopid;
    private String mshopname;
    private String mshopcartnum;
    private String mshopcartmoney;
    private String mshopcartkg;
    private String mshopivctitle;
    private String mshopivccontent;

    /**
     * Starts null, unlike the list fields in the ad classes. Iterating it before setShopcartlist
     * is called throws NullPointerException.
     */
    private ArrayList<AddOrderProductData> shopcartlist;



    public String getMshopid() {
        return mshopid;
    }

    public void setMshopid(String mshopid) {
        this.mshopid = mshopid;
    }

    public String getMshopname() {
        return mshopname;
    }

    public void setMshopname(String mshopname) {
        this.mshopname = mshopname;
    }

    public String getMshopcartnum() {
        return mshopcartnum;
    }

    public void setMshopcartnum(String mshopcartnum) {
        this.mshopcartnum = mshopcartnum;
    }

    public String getMshopcartmoney() {
        return mshopcartmoney;
    }

    public void setMshopcartmoney(String mshopcartmoney) {
        this.mshopcartmoney = mshopcartmoney;
    }

    public String getMshopcartkg() {
        return mshopcartkg;
    }

    public void setMshopcartkg(String mshopcartkg) {
        this.mshopcartkg = mshopcartkg;
    }

    public String getMshopivctitle() {
        return mshopivctitle;
    }

    public void setMshopivctitle(String mshopivctitle) {
        this.mshopivctitle = mshopivctitle;
    }

    public String getMshopivccontent() {
        return mshopivccontent;
    }

    public void setMshopivccontent(String mshopivccontent) {
        this.mshopivccontent = mshopivccontent;
    }

    public ArrayList<AddOrderProductData> getShopcartlist() {
        return shopcartlist;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getShopcartlist.
     */
    public void setShopcartlist(ArrayList<AddOrderProductData> shopcartlist) {
        this.shopcartlist = shopcartlist;
    }


}
