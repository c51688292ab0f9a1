/*
 * Exposes the user id, name and avatar through getters only; the status text comes from the
 * inherited getMessage.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 登录、注册的响应报文体：登录用户的id、真实姓名和头像
 */
public class AuthorReqResponseBody extends BaseResponseBody {
	private String authorid;
	private String realname;
	private String logo;

	public String getAuthorid() {
		return authorid;
	}

	public String getRealname() {
		return realname;
	}

	public String getLogo() {
		return logo;
	}
}
