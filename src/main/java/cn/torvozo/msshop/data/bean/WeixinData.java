/*
 * Public fields map one-to-one onto the prepay reply.
 */
package cn.torvozo.msshop.data.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 微信支付的预支付信息 (服务器返回), WeixinPayTask.genPayReq 用它填 PayReq.
 */
public class WeixinData {

	public String appid;
	public String partnerid;
	public String prepayid;
	/**
	 * package is a Java keyword, so the field needs another name, and SerializedName binds it to
	 * the JSON key "package".
	 */
	@SerializedName("package")
	public String packageValue;
	public String noncestr;
	public String timestamp;
	public String sign;
}
