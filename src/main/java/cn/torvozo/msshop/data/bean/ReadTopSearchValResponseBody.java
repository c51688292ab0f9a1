/*
 * Response body holding TopSearchItem keywords in msgkeylist. The list is stored and returned by
 * reference through its accessors.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadTopSearchValResponseBody extends BaseResponseBody{
	private ArrayList<TopSearchItem> msgkeylist;

	public ArrayList<TopSearchItem> getMsgkeylist() {
		return msgkeylist;
	}

	public void setMsgkeylist(ArrayList<TopSearchItem> msgkeylist) {
		this.msgkeylist = msgkeylist;
	}


}
