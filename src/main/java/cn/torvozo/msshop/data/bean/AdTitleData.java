/*
 * Ad response holding result, message, adnum and retcodead strings, plus an ad-entry list that
 * starts empty.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class AdTitleData {
    public  String result;
    public  String message;
    public String adnum;
    public String retcodead;
	public ArrayList<AdTitleDataItem> adtitle = new ArrayList<AdTitleDataItem>();

}
