/*
 * Request payload pairing a payorderid with recipient info and one EditOrderData entry per shop.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class EditOrderRequestBody {
	public String payorderid;
	public OrderDetailAddressData shinfo;
	public ArrayList<EditOrderData> msgcartlist;
	
}
