/*
 * Holds an order's sh-prefixed contact and address strings, an address id and a hasshinfo string,
 * each behind plain accessors.
 */
package cn.torvozo.msshop.data.bean;

public class AddOrderAddressData {
	private String shphone;
	private String shaddress;
	private String shman;

	/**
	 * hasshinfo is stored as text, so callers compare its string value rather than testing a
	 * boolean.
	 */
	public String getHasshinfo() {
		return hasshinfo;
	}

	public void setHasshinfo(String hasshinfo) {
		this.hasshinfo = hasshinfo;
	}

	private String hasshinfo;
	private String shaddressid;

	public String getShman() {
		return shman;
	}

	public void setShman(String shman) {
		this.shman = shman;
	}

	/**
	 * getShmanphone and setShmanphone read and write the same shphone field as getShphone and
	 * setShphone, so both pairs always agree.
	 */
	public String getShmanphone() {
		return shphone;
	}

	public void setShmanphone(String shmanphone) {
		this.shphone = shmanphone;
	}

	public String getShaddress() {
		return shaddress;
	}

	public void setShaddress(String shaddress) {
		this.shaddress = shaddress;
	}

	public String getShaddressid() {
		return shaddressid;
	}

	public void setShaddressid(String shaddressid) {
		this.shaddressid = shaddressid;
	}

	public String getShphone() {
		return shphone;
	}

	public void setShphone(String shphone) {
		this.shphone = shphone;
	}
}
