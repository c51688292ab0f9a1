/*
 * One pre-sale product row kept entirely as strings. Sorting by mproorder as text puts "10" before
 * "9", so it must be parsed before a numeric order.
 */
package cn.torvozo.msshop.data.bean;

public class PreSaleDataItem {

    /**
     * 产品ID
     */
    public String mproid;
    /**
     * 产品名称
     */
    public String mproname;
    /**
     * 产品图片
     */
    public String mpropic;
    /**
     * 商城价格
     */
    public String mpromallprice;
    /**
     * 进货价格
     */
    public String mproprice;
    /**
     * 预售序号
     */
    public String mproorder;
}
