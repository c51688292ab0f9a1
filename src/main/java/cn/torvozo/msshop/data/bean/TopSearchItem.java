package cn.torvozo.msshop.data.bean;

/**
 * 一个热门搜索词: keyvalue 为搜索的值, keytype 为它的类型 (空为关键字).
 */
public class TopSearchItem {
	private String keyvalue;
	private String keytype;

	public String getKeyvalue() {
		return keyvalue;
	}

	public String getKeytype() {
		return keytype;
	}
}
