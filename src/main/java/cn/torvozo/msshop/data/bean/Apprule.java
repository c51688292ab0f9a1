/*
 * Holds one rule entry: its id, title, content and update time, each a string behind a plain
 * getter and setter, with no parsing.
 */
package cn.torvozo.msshop.data.bean;

public class Apprule {
	private String appruleid;// 协议id
	private String appruletitle;//协议标题；
	private String apprulecontent;// 协议内容
	/**
	 * updatetime is plain text. Comparing two times needs parsing by the caller, because string
	 * order need not match time order.
	 */
	private String updatetime;

	public String getAppruleid() {
		return appruleid;
	}

	public void setAppruleid(String appruleid) {
		this.appruleid = appruleid;
	}

	public String getAppruletitle() {
		return appruletitle;
	}

	public void setAppruletitle(String appruletitle) {
		this.appruletitle = appruletitle;
	}

	public String getApprulecontent() {
		return apprulecontent;
	}

	public void setApprulecontent(String apprulecontent) {
		this.apprulecontent = apprulecontent;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}
}
