/*
 * Response body holding a list of ProductType entries in twotypelist. The list starts as null and
 * is stored and returned by reference.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ReadTwoTypeIndexResponseBody extends BaseResponseBody{
	
	private ArrayList<ProductType> twotypelist;

	public ArrayList<ProductType> getTwotypelist() {
		return twotypelist;
	}

	public void setTwotypelist(ArrayList<ProductType> twotypelist) {
		this.twotypelist = twotypelist;
	}


}
