/*
 * Response body carrying an AddressData list. The msgchild field is read and written only through
 * getMsgkeylist and setMsgkeylist.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadShaddressinfoResponseBody extends BaseResponseBody{
	private ArrayList<AddressData> msgchild;

	public ArrayList<AddressData> getMsgkeylist() {
		return msgchild;
	}

	public void setMsgkeylist(ArrayList<AddressData> msgprolist) {
		this.msgchild = msgprolist;
	}


}
