/*
 * Holds one winner record for a purchase period: the period item id, the drawn code, an index, the
 * open time, the winner's id, name and avatar, the participant count and a per-minute count. Each
 * value is stored and returned as given by a plain getter and setter pair, with no checks or
 * parsing.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

public class PurchaseProductLastWinnerEnitity extends BaseEnitity{
	
	private static final long serialVersionUID = 6810948602267294459L;
	
	/**
	 * 所属期商品ID
	 */
	private String onebuylist_id;
	/**
	 * 彩票号码
	 */
	private String awardcode;
	
	/**
	 * 序号
	 */
	private int index;
	
	/**
	 * 获奖时间
	 */
	private String opentime;

	/**
	 * 中奖人ID
	 */
	private String awardauthorid;
	
	/**
	 * 参与人数
	 */
	private int allbuynum;
	
	/**
	 * 中奖人名称
	 */
	private String username;
	
	/**
	 * 中奖人头像地址
	 */
	private String user_thumurl;
	
	/**
	 * 该分钟已获奖的彩票数
	 */
	private int statetime;

	/**
	 * The int fields index, allbuynum and statetime read 0 until set. The String fields read null
	 * until set.
	 */
	public String getOnebuylist_id() {
		return onebuylist_id;
	}

	public void setOnebuylist_id(String onebuylist_id) {
		this.onebuylist_id = onebuylist_id;
	}

	public String getAwardcode() {
		return awardcode;
	}

	public void setAwardcode(String awardcode) {
		this.awardcode = awardcode;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * The open time stays a raw string, so a caller must parse it before comparing times.
	 */
	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getAwardauthorid() {
		return awardauthorid;
	}

	public void setAwardauthorid(String awardauthorid) {
		this.awardauthorid = awardauthorid;
	}

	public int getAllbuynum() {
		return allbuynum;
	}

	public void setAllbuynum(int allbuynum) {
		this.allbuynum = allbuynum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUser_thumurl() {
		return user_thumurl;
	}

	public void setUser_thumurl(String user_thumurl) {
		this.user_thumurl = user_thumurl;
	}

	public int getStatetime() {
		return statetime;
	}

	public void setStatetime(int statetime) {
		this.statetime = statetime;
	}

}
