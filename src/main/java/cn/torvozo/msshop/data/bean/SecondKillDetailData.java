/*
 * Holds a flash-sale detail page: server time, message, window bounds, an item list and the paging
 * total.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class SecondKillDetailData {
	public String cur_time; // 当前服务器时间
	public String desc; // 提示消息
	public String timeend; // 市场时间
	public String timestart;
	/**
	 * Starts as an empty list, so a fresh instance never returns null here.
	 */
	public ArrayList<SecondKillDataItem> list = new ArrayList<SecondKillDataItem>(); // 列表
	public String msgallcount; // 分页的总数
}
