/*
 * Response body that adds one list of Shop entries to BaseResponseBody; the list stays null until
 * the setter stores one.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 收藏店铺返回对象
 */
public class MshopCollectListResponseBody extends BaseResponseBody {

	private ArrayList<Shop> msgshoplist;

	public ArrayList<Shop> getMsgshoplist() {
		return msgshoplist;
	}

	public void setMsgshoplist(ArrayList<Shop> msgshoplist) {
		this.msgshoplist = msgshoplist;
	}
}
