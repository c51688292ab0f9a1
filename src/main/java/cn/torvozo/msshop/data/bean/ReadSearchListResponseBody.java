/*
 * Response body carrying TopSearchItem entries. The field msgprolist is read and written only
 * through getMsgkeylist and setMsgkeylist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadSearchListResponseBody extends BaseResponseBody{
	private ArrayList<TopSearchItem> msgprolist;

	public ArrayList<TopSearchItem> getMsgkeylist() {
		return msgprolist;
	}

	public void setMsgkeylist(ArrayList<TopSearchItem> msgprolist) {
		this.msgprolist = msgprolist;
	}


}
