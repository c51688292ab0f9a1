/*
 * Response body carrying ProductDataItem search results. The msgprolist field is read and written
 * only through getMsgkeylist and setMsgkeylist, which store and return the list by reference.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadSearchProdureListResponseBody extends BaseResponseBody{
	private ArrayList<ProductDataItem> msgprolist;

	public ArrayList<ProductDataItem> getMsgkeylist() {
		return msgprolist;
	}

	public void setMsgkeylist(ArrayList<ProductDataItem> msgkeylist) {
		this.msgprolist = msgkeylist;
	}


}
