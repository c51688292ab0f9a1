/*
 * Product list response: result strings plus items in topprolist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ProductData {

    public String result;
    public String message;
	/**
	 * 全局ID
	 */
	public String msgallnum;
	public String goodsnum;
	public String retcodegoods;
	public ArrayList<ProductDataItem> topprolist;

	/**
	 * Starts topprolist empty, so a new object iterates without a null check.
	 */
	public ProductData() {
		topprolist = new ArrayList<ProductDataItem>();
	}
}
