/*
 * Carries one mshopid string through a plain getter and setter pair.
 */
package cn.torvozo.msshop.data.bean;

public class AddCollectMshopItem {
	private String mshopid;

	public String getMshopid() {
		return mshopid;
	}

	public void setMshopid(String mshopid) {
		this.mshopid = mshopid;
	}

}
