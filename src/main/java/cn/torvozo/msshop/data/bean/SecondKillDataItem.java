/*
 * Holds one flash-sale product. It keeps the id, name, pictures, original price, discount, order,
 * linked activity, purchase window and current time, all as strings.
 */
package cn.torvozo.msshop.data.bean;

public class SecondKillDataItem {
	public String mproid;
	public String mproname;
	public String mprosalepic;
	public String mproprice;// 原价
	public String discount; // 折扣
	public String mproorder;
	public String fd_ac_id;// 关联活动编号
	public String mpropic;
	
	/**
	 * 以下秒杀商品详情字段
	 */
	public String timestart; //课购买该商品的开始时间
	public String timeend; //截至购买时间
	public String cur_time;
}
