/*
 * Holds one ad-list response: result, message, alladonecount and retcodead_one strings, plus a
 * list of ad entries. Each getter or setter reads or replaces exactly one field, with no checks.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class AdOneData  {


	/**
	 * Entries use AdTitleDataItem. The list starts empty, so callers can iterate it before
	 * anything is set. setAdList swaps in the caller's list reference instead of adding to this
	 * one.
	 */
	public ArrayList<AdTitleDataItem> adList = new ArrayList<AdTitleDataItem>();
	
	public String result;
	public String message;
	public String alladonecount;
    public String retcodead_one;
	public ArrayList<AdTitleDataItem> getAdList() {
		return adList;
	}
	public void setAdList(ArrayList<AdTitleDataItem> adList) {
		this.adList = adList;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getAlladonecount() {
		return alladonecount;
	}
	public void setAlladonecount(String alladonecount) {
		this.alladonecount = alladonecount;
	}
	public String getRetcodead_one() {
		return retcodead_one;
	}
	public void setRetcodead_one(String retcodead_one) {
		this.retcodead_one = retcodead_one;
	}

}
