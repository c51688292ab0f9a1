/*
 * Response body for the shopping cart. msgcartlist groups cart entries by shop as ShopCartData,
 * and msgprolist carries a separate list of ProductDataItem.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadBuyCartListResponseBody extends BaseResponseBody{
	private ArrayList<ShopCartData> msgcartlist;
	
	/**
	 * Kept apart from the per-shop groups; nothing in this class links its items to msgcartlist.
	 */
	private ArrayList<ProductDataItem> msgprolist;

	public ArrayList<ShopCartData> getMsgcartlist() {
		return msgcartlist;
	}

	public void setMsgcartlist(ArrayList<ShopCartData> msgcartlist) {
		this.msgcartlist = msgcartlist;
	}

	public ArrayList<ProductDataItem> getMsgprolist() {
		return msgprolist;
	}

	public void setMsgprolist(ArrayList<ProductDataItem> msgprolist) {
		this.msgprolist = msgprolist;
	}

	

	
}
