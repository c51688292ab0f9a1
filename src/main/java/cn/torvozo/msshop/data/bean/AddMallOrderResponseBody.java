/*
 * Adds payorderid and morderid strings to the fields inherited from BaseResponseBody. Each has a
 * plain getter and setter.
 */
package cn.torvozo.msshop.data.bean;

public class AddMallOrderResponseBody  extends BaseResponseBody {
	private String payorderid;

	private String morderid;

	public String getPayorderid() {
		return payorderid;
	}

	public void setPayorderid(String payorderid) {
		this.payorderid = payorderid;
	}

	public String getMorderid() {
		return morderid;
	}

	public void setMorderid(String morderid) {
		this.morderid = morderid;
	}

}
