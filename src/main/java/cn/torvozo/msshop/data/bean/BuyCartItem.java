/*
 * Serializable cart line naming a product, a SKU and a buy count, all strings with plain
 * accessors.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class BuyCartItem implements Serializable {

	private static final long serialVersionUID = 1358323191372551332L;
	private String mproid;
	private String mskuid;
	/**
	 * buynum is text, so callers must parse it before doing arithmetic; a non-numeric value is not
	 * rejected here.
	 */
	private String buynum;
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
	public String getBuynum() {
		return buynum;
	}
	public void setBuynum(String buynum) {
		this.buynum = buynum;
	}
}
