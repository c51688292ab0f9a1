/*
 * Wraps a single list of ad entries, which starts empty, and has no other fields.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class AdTwoData {
	public ArrayList<AdTitleDataItem> adList = new ArrayList<AdTitleDataItem>();
}
