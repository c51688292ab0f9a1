/*
 * Response body that adds one list of ProductDataItem entries to BaseResponseBody, through a
 * getter and a setter that simply store and return it.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 收藏产品返回对象
 */
public class MproCollectListResponseBody extends BaseResponseBody {

	/**
	 * The field is null until it is set, and the getter hands back this same list rather than a
	 * copy.
	 */
	private ArrayList<ProductDataItem> msgprolist;

	public ArrayList<ProductDataItem> getMsgprolist() {
		return msgprolist;
	}

	public void setMsgprolist(ArrayList<ProductDataItem> msgprolist) {
		this.msgprolist = msgprolist;
	}
}
