/*
 * One participation record: state, counts, draw code, period, open time and winner fields, each
 * with a getter and a setter. The state is an int whose codes 1 to 4 are listed beside the field.
 * awardallbuynum is a String, while buynum and allbuynum are ints.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

public class PurchaseAccountJoinEnitity extends BaseEnitity {
	private static final long serialVersionUID = 6245962991113743133L;

	private String onebuylist_id;
	private int state;// 首先要判断状态state：1正在开奖2中奖3未中奖4已开奖
	private String name;
	private String pic;
	private int totalnum;
	private int buynum;
	private int allbuynum;
	private String awardcode;
	private int index;// 第几期
	private String opentime;// 开奖日期
	private String awardauthorid;// 得奖用户编号
	private String username; // 得奖用户昵称
	private String awardallbuynum;// 获奖者参与总次数
	/**
	 * Set to 0 by its initializer, the same as the int default.
	 */
	private int statetime=0;//统计时间

	
	public int getStatetime() {
		return statetime;
	}

	public void setStatetime(int statetime) {
		this.statetime = statetime;
	}

	public String getOnebuylist_id() {
		return onebuylist_id;
	}

	public void setOnebuylist_id(String onebuylist_id) {
		this.onebuylist_id = onebuylist_id;
	}

	/**
	 * Returns the raw code; values outside 1 to 4 are stored and returned unchecked, so a switch
	 * on it needs a default branch.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * totalnum, buynum and allbuynum are separate ints that nothing here links. A ratio such as
	 * allbuynum / totalnum must guard against totalnum being 0, and in int arithmetic 30 / 100
	 * gives 0 unless it is cast to double.
	 */
	public int getTotalnum() {
		return totalnum;
	}

	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}

	public int getBuynum() {
		return buynum;
	}

	public void setBuynum(int buynum) {
		this.buynum = buynum;
	}

	public int getAllbuynum() {
		return allbuynum;
	}

	public void setAllbuynum(int allbuynum) {
		this.allbuynum = allbuynum;
	}

	public String getAwardcode() {
		return awardcode;
	}

	public void setAwardcode(String awardcode) {
		this.awardcode = awardcode;
	}

	/**
	 * Defaults to 0, so an unset record reads as period 0.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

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

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}



	/**
	 * Returned as a String, unlike allbuynum, so a numeric comparison needs Integer.parseInt,
	 * which throws on empty or non-numeric text.
	 */
	public String getAwardallbuynum() {
		return awardallbuynum;
	}

	public void setAwardallbuynum(String awardallbuynum) {
		this.awardallbuynum = awardallbuynum;
	}




}
