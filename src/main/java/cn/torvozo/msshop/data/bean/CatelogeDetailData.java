/*
 * Holds a product list together with total-count and discount strings. The list stays null until
 * it is assigned.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class CatelogeDetailData {
	public ArrayList<ProductDataItem> msgprolist;
	public  String msgallnum;
	public  String msgdiscount;

}
