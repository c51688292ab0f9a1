/*
 * Brand section response: result, message, title, subtitle, count and return-code strings, plus a
 * brand list that starts empty.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class BrandData {
	public String result;
	public String message;
	public String brandtitle;
	public String brandsubtitle;
	public String msgallnum;
	public String retcodebrand;
	public ArrayList<BrandDataItem> brandprolist = new ArrayList<BrandDataItem>();
 
}
