/*
 * Response body with a ShopDataItem list and its total count, which is kept as text.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadShopListResponseBody extends BaseResponseBody{
	 public String msgallnum;
	 public ArrayList<ShopDataItem> msgshoplist;
	
}
