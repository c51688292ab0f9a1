/*
 * Holds one product line of an order entirely as strings: product and SKU ids, name, title and
 * picture, price, counts, weight, fee, state and cancel flags. Every field is private with a plain
 * getter and setter. No value is parsed or checked, so numeric fields such as cartnum or
 * mpromallprice reach callers as the raw text that was set.
 */
package cn.torvozo.msshop.data.bean;

public class AddOrderProductData {
	/**
	 * mpronum, mprohasnum and cartnum are three separate count strings. Nothing here links them,
	 * so any comparison between them is left to callers.
	 */
	private String mpronum;
	private String mprohasnum;

	private String mproid;
	private String mskuid;
	private String cartnum;
	private String mproname;
	private String mpromallprice;
	/**
	 * mproiscancel and mproiscancelpay are separate fields with their own accessors, so setting
	 * one leaves the other unchanged.
	 */
	private String mproiscancel;
	private String mskutitle;
	private String mskupic;

	public String getMprohasnum() {
		return mprohasnum;
	}

	public void setMprohasnum(String mprohasnum) {
		this.mprohasnum = mprohasnum;
	}

	public String getMskupic() {
		return mskupic;
	}

	public void setMskupic(String mskupic) {
		this.mskupic = mskupic;
	}

	public String getMprostate() {
		return mprostate;
	}

	public void setMprostate(String mprostate) {
		this.mprostate = mprostate;
	}

	/**
	 * mprostate and mprokdfee, like mprokg and mproiscancelpay further down, are declared between
	 * accessors; where they sit has no effect on behaviour.
	 */
	private String mprostate;
	private String mprokdfee;

	public String getMproiscancel() {
		return mproiscancel;
	}

	public void setMproiscancel(String mproiscancel) {
		this.mproiscancel = mproiscancel;
	}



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

	public String getMproname() {
		return mproname;
	}

	public void setMproname(String mproname) {
		this.mproname = mproname;
	}

	public String getMskutitle() {
		return mskutitle;
	}

	public void setMskutitle(String mskutitle) {
		this.mskutitle = mskutitle;
	}

	public String getMpromallprice() {
		return mpromallprice;
	}

	public void setMpromallprice(String mpromallprice) {
		this.mpromallprice = mpromallprice;
	}

	public String getMprokdfee() {
		return mprokdfee;
	}

	public void setMprokdfee(String mprokdfee) {
		this.mprokdfee = mprokdfee;
	}

	public String getCartnum() {
		return cartnum;
	}

	public void setCartnum(String cartnum) {
		this.cartnum = cartnum;
	}

	public String getMprokg() {
		return mprokg;
	}

	public void setMprokg(String mprokg) {
		this.mprokg = mprokg;
	}

	private String mprokg;

	public String getMpronum() {
		return mpronum;
	}

	public void setMpronum(String mpronum) {
		this.mpronum = mpronum;
	}

	public String getMproiscancelpay() {
		return mproiscancelpay;
	}

	public void setMproiscancelpay(String mproiscancelpay) {
		this.mproiscancelpay = mproiscancelpay;
	}

	private String mproiscancelpay;
}
