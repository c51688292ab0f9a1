/*
 * Response body with a brand list and its total count, which is kept as text.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadBrandListResponseBody extends BaseResponseBody{
	public String msgallnum;
	public ArrayList<BrandDataItem> msgbrandlist;
	
}
