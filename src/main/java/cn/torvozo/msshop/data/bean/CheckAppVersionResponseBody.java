/*
 * Carries the release notes and download address of a newer version, plus the inherited message.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 检查新版本的响应报文体：新版本的说明和下载地址
 */
public class CheckAppVersionResponseBody extends BaseResponseBody {
	private String appnewcontent;
	private String appdownurl;

	public String getAppnewcontent() {
		return appnewcontent;
	}

	public String getAppdownurl() {
		return appdownurl;
	}
}
