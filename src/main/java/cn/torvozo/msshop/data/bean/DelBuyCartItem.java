/*
 * Serializable cart line naming a product, a SKU and cartnum, all strings with plain accessors.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class DelBuyCartItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private String mproid;
	private String mskuid;
	/**
	 * Has the same shape as BuyCartItem except that the count is called cartnum, so the two types
	 * are not interchangeable.
	 */
	private String cartnum;
	public String getMproid() {
		return mproid;
	}
	public void setMproid(String mproid) {
		this.mproid = mproid;
	}
	public String getMskuid() {
		return mskuid;
	}
	public void setMskuid(String mskuid) {
		this.mskuid = mskuid;
	}
	public String getCartnum() {
		return cartnum;
	}
	public void setCartnum(String cartnum) {
		this.cartnum = cartnum;
	}
	
	

}
