/*
 * Carries the user's profile summary as plain state: order counts by stage, collection and
 * browsing counts, member rank, earnings, wallet balance, menu switches with their target URLs and
 * a nested author record, added to whatever BaseResponseBody holds. Nothing here computes or
 * checks values. Each getter returns exactly what the paired setter last stored, and a field that
 * was never set keeps the Java default of 0, 0.0 or null.
 */
package cn.torvozo.msshop.data.bean;

/**

 * @description 用户资料信息

 */
public class UserPersonalInfoData extends BaseResponseBody {

	private int mshopcollectnum;// 收藏的店铺数量
	private int mprocollectnum;// 收藏的商品数量
	private int newpronum;// 最近浏览数量
	private int waitpaynum;// 待付款订单数量
	private int waitoutnum;// 已提交待收件订单数量
	private int waitovernum;// 已签收待评价订单数量
	private int completenum;// 已完成订单数量
	private String memberrank;// 会员等级
	private String membercenterurl;// 会员中心跳转地址
	/**
	 * Earnings are doubles, so sums of them can pick up binary rounding errors; round or format
	 * them before display rather than comparing them for exact equality.
	 */
	private double profittoday;// 今日收益
	private double profittotal;// 总收益

	/**
	 * The menu switches are ints, not booleans, and this class gives no meaning to any particular
	 * value, so the reading code decides which number means shown; each switch pairs with the URL
	 * field declared right after it.
	 */
	private int menuagent;// 是否显示申请列表按钮
	private String menuagenturl;// 申请列表跳转地址
	private int menushare;// 是否显示分享资格提交按钮
	private String menushareurl;// 分享资格提交跳转地址
	private int menurecommend;// 是否显示推荐记录入口按钮
	private String menurecommendurl;// 推荐记录跳转地址
	/**
	 * Unlike the other money fields this one is kept as text, so it reaches the screen exactly as
	 * received and must be parsed before any arithmetic.
	 */
	private String savingmoney;//该会员共为我节省


	/**
	 * These counters have no range check, so negative or stale numbers pass through unchanged.
	 */
	private int onebuycount;
	private int awardcount;
	private double wallet; // 钱包的余额
	private int points;
	private int postcount;
	/**
	 * Stored as an int rather than a flag, so any value is kept as given; what each value means is
	 * decided by the code that reads it.
	 */
	private int noaddress;
	private String menusunlapurl;
	/**
	 * Stays null until setAuthorinfo is called, so readers must handle a missing author record.
	 */
	private AuthorinfoData authorinfo;

	public int getMshopcollectnum() {
		return mshopcollectnum;
	}

	public void setMshopcollectnum(int mshopcollectnum) {
		this.mshopcollectnum = mshopcollectnum;
	}

	public int getMprocollectnum() {
		return mprocollectnum;
	}

	public void setMprocollectnum(int mprocollectnum) {
		this.mprocollectnum = mprocollectnum;
	}

	public int getNewpronum() {
		return newpronum;
	}

	public void setNewpronum(int newpronum) {
		this.newpronum = newpronum;
	}

	public int getWaitpaynum() {
		return waitpaynum;
	}

	public void setWaitpaynum(int waitpaynum) {
		this.waitpaynum = waitpaynum;
	}

	public int getWaitoutnum() {
		return waitoutnum;
	}

	public void setWaitoutnum(int waitoutnum) {
		this.waitoutnum = waitoutnum;
	}

	public int getWaitovernum() {
		return waitovernum;
	}

	public void setWaitovernum(int waitovernum) {
		this.waitovernum = waitovernum;
	}

	public int getCompletenum() {
		return completenum;
	}

	public void setCompletenum(int completenum) {
		this.completenum = completenum;
	}

	public int getMenuagent() {
		return menuagent;
	}

	public void setMenuagent(int menuagent) {
		this.menuagent = menuagent;
	}

	public String getMenuagenturl() {
		return menuagenturl;
	}

	public void setMenuagenturl(String menuagenturl) {
		this.menuagenturl = menuagenturl;
	}

	public int getMenushare() {
		return menushare;
	}

	public void setMenushare(int menushare) {
		this.menushare = menushare;
	}

	public String getMenushareurl() {
		return menushareurl;
	}

	public void setMenushareurl(String menushareurl) {
		this.menushareurl = menushareurl;
	}

	public int getMenurecommend() {
		return menurecommend;
	}

	public void setMenurecommend(int menurecommend) {
		this.menurecommend = menurecommend;
	}

	public String getMenurecommendurl() {
		return menurecommendurl;
	}

	public void setMenurecommendurl(String menurecommendurl) {
		this.menurecommendurl = menurecommendurl;
	}

	public double getWallet() {
		return wallet;
	}

	public void setWallet(double wallet) {
		this.wallet = wallet;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public String getMemberrank() {
		return memberrank;
	}

	public void setMemberrank(String memberrank) {
		this.memberrank = memberrank;
	}

	public String getMembercenterurl() {
		return membercenterurl;
	}

	public void setMembercenterurl(String membercenterurl) {
		this.membercenterurl = membercenterurl;
	}

	public double getProfittoday() {
		return profittoday;
	}

	public void setProfittoday(double profittoday) {
		this.profittoday = profittoday;
	}

	public double getProfittotal() {
		return profittotal;
	}

	public void setProfittotal(double profittotal) {
		this.profittotal = profittotal;
	}

	public int getOnebuycount() {
		return onebuycount;
	}

	public void setOnebuycount(int onebuycount) {
		this.onebuycount = onebuycount;
	}

	public int getAwardcount() {
		return awardcount;
	}

	public void setAwardcount(int awardcount) {
		this.awardcount = awardcount;
	}
	
	public int getPostcount() {
		return postcount;
	}

	public void setPostcount(int postcount) {
		this.postcount = postcount;
	}

	public int getNoaddress() {
		return noaddress;
	}

	public void setNoaddress(int noaddress) {
		this.noaddress = noaddress;
	}

	/**
	 * Returns the stored object itself, so any change made through the result is also seen by this
	 * instance.
	 */
	public AuthorinfoData getAuthorinfo() {
		return authorinfo;
	}

	public void setAuthorinfo(AuthorinfoData authorinfo) {
		this.authorinfo = authorinfo;
	}

	public String getSavingmoney() {
		return savingmoney;
	}

	public void setSavingmoney(String savingmoney) {
		this.savingmoney = savingmoney;
	}

	public String getMenusunlapurl() {
		return menusunlapurl;
	}

	public void setMenusunlapurl(String menusunlapurl) {
		this.menusunlapurl = menusunlapurl;
	}
}
