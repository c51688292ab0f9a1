/*
 * Superclass of the response bodies; it carries only the message text, which can be read but not
 * set here.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 响应报文体 msgbody 的公共部分.
 */
public class BaseResponseBody {
	private String message;

	public String getMessage() {
		return message;
	}
}
