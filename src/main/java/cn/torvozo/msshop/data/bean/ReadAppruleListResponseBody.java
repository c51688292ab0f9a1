/*
 * Response body that adds a msgchild list of Apprule entries to what BaseResponseBody holds. The
 * list starts as null.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadAppruleListResponseBody extends BaseResponseBody{
	private ArrayList<Apprule> msgchild;

	public ArrayList<Apprule> getMsgchild() {
		return msgchild;
	}

	public void setMsgchild(ArrayList<Apprule> msgchild) {
		this.msgchild = msgchild;
	}


}
