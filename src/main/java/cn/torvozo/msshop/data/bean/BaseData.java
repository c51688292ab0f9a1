/*
 * Holds request fields as string pairs in put order; getValue returns null for a key never put,
 * and putting a key again keeps its first position.
 */
package cn.torvozo.msshop.data.bean;

import java.util.LinkedHashMap;

/**
 * XML 请求的报文体: 键值对, 每对成为 msgbody 的一个子节点.
 */
public class BaseData implements SunType {
	private static final long serialVersionUID = 1L;

	public LinkedHashMap<String, String> sunMap = new LinkedHashMap<String, String>();

	public String getValue(String key) {
		return sunMap.get(key);
	}
}
