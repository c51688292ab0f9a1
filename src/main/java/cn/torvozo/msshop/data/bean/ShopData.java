/*
 * Holds a shop section: a count, result, message, code, title, subtitle, and a shop list that
 * starts as an empty list rather than null.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ShopData {
	public String allshopcount;
	public String message;
	public String result;
	public String retcodeshop;
	public String mshopsubtitle;
	public String mshoptitle;
	public ArrayList<ShopDataItem> mshoplist =new ArrayList<ShopDataItem>();
	
}
