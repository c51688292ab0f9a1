/*
 * Event section response: result, message, return-code and count strings, plus an entry list that
 * starts empty.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class EventData {
	public String result;
	public String message;
	public ArrayList<EventDataItem> adList = new ArrayList<EventDataItem>();
	public  String retcodevalue_purchase;
	/**
	 * 爆款买卖数量
	 */
	public String allvaluepurchasecount;

	
	
}
