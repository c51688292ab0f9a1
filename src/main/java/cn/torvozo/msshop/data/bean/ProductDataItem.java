/*
 * Product entry shared by the collect list, the unpaid order and the product list responses. It
 * holds id, SKU, name, picture, price, order, sales and seckill price strings on top of
 * BaseEnitity.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

public class ProductDataItem extends BaseEnitity{

    /**
     * If instances are serialized, changing this value makes objects stored earlier fail to load
     * with InvalidClassException.
     */
    private static final long serialVersionUID = 6734045436707304054L;

    /**
     * 产品ID
     */
    public String mproid;
    /**
     * 产品时刻表ID
     */
    public String onebuyid;
    /**
     * 产品SKUID
     */
    public String skuid;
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
     * 产品序号
     */
    public String mproorder;
    /**
     * 销量
     */
    public String mprosalenum;
    /**
     * 秒杀增加字段
     */
    public String seckill_discount_price;  //秒杀后面的价格来源


}
