/*
 * Plain holder of order strings plus a ProductDataItem list; nothing has a default, so mprolist
 * may be null.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class NoPayOrderDataItem {

    public String payorderid;
    public String morderno;
    public String mordernum;
    public String mordermoney;
    public String mordkdfee;
    public ArrayList<ProductDataItem> mprolist;
}
