/*
 * Adds SMSKEY and SMScode strings to BaseResponseBody, with plain accessors and a toString that
 * prints both.
 */
package cn.torvozo.msshop.data.bean;

public class GetSmsCodeResponseBody extends BaseResponseBody {
	private String SMSKEY;
	private String SMScode;

	public String getSMSKEY() {
		return SMSKEY;
	}

	public void setSMSKEY(String sMSKEY) {
		SMSKEY = sMSKEY;
	}

	public String getSMScode() {
		return SMScode;
	}

	public void setSMScode(String sMScode) {
		SMScode = sMScode;
	}

	/**
	 * The output reads GetSmsCodeResponseBody [SMSKEY=..., SMScode=...], and a null field prints
	 * as the text null.
	 */
	@Override
	public String toString() {
		return "GetSmsCodeResponseBody [SMSKEY=" + SMSKEY + ", SMScode="
				+ SMScode + "]";
	}

}
