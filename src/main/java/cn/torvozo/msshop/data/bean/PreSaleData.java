/*
 * Pre-sale list response, with result and message strings and the items in niuprolist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class PreSaleData {

    public String result;
    public String message;
    public String msgallnum;
    public String retcodepresale;
    public String niutitle;
    public String niusubtitle;
    public ArrayList<PreSaleDataItem> niuprolist;

    /**
     * Starts niuprolist as an empty list, so a new object can be iterated without a null check.
     */
    public PreSaleData() {
        niuprolist = new ArrayList<PreSaleDataItem>();
    }
}
