/*
 * Holds a flash-sale section: its count, result, message, title, subtitle, number, purchase-limit
 * value, start and end times, and the product list.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class SecondKillData {
	public String msgallnum;
	public String result;
	public String message;
	public String hottitle; // 秒杀标题
	public String hotsubtitle; // 秒杀副标题
	public String hotno;
	/**
	 * 秒杀活动次数【0：不限制；大于0：限制】
	 */
	public String retcodelimitbuy;

	public String hotstarttime;
	public String hotendtime;

	/**
	 * Starts as an empty list rather than null, so iterating it is possible before any items are
	 * added.
	 */
	public ArrayList<SecondKillDataItem> hotprolist = new ArrayList<SecondKillDataItem>();
}
