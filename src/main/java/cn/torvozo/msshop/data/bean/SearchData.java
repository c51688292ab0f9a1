/*
 * One history keyword, read and written through a getter and a setter.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 一条搜索历史.
 */
public class SearchData {
	private String keyword;

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
