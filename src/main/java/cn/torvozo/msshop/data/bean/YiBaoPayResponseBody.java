/*
 * Holds the payment order id, pay type, amount and bank-card details as strings, added to the
 * fields of BaseResponseBody. Every field starts as an empty string, so a getter returns "" rather
 * than null unless a setter was passed null. The accessors only store and return values.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 易宝支付返回的数据
 */
public class YiBaoPayResponseBody extends BaseResponseBody {
	private String payorderid = "";

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	/**
	 * Declared after its accessors, which Java allows; the field is still initialised to "" like
	 * the others.
	 */
	private String paytype = "";

	public String getPaycardid() {
		return paycardid;
	}

	public void setPaycardid(String paycardid) {
		this.paycardid = paycardid;
	}

	private String paycardid = "";
	private String bankcardno = "";
	private String bkcardman = "";
	/**
	 * Expiry month and year are kept as two separate text fields with no format or range check, so
	 * code that combines them must validate both.
	 */
	private String bkcardexpireMonth = "";
	private String bkcardmanidcard = "";
	private String bankid = "";
	private String bkcardexpireYear = "";
	/**
	 * The amount is text, not a number, so parse it before any arithmetic and expect "" when it
	 * was never set.
	 */
	private String paymoney = "";
	private String bkcardPhone = "";
	private String bkcardcvv = "";

	public String getBankcardno() {
		return bankcardno;
	}

	public void setBankcardno(String bankcardno) {
		this.bankcardno = bankcardno;
	}

	public String getBkcardman() {
		return bkcardman;
	}

	public void setBkcardman(String bkcardman) {
		this.bkcardman = bkcardman;
	}

	public String getBkcardexpireMonth() {
		return bkcardexpireMonth;
	}

	public void setBkcardexpireMonth(String bkcardexpireMonth) {
		this.bkcardexpireMonth = bkcardexpireMonth;
	}

	public String getBkcardmanidcard() {
		return bkcardmanidcard;
	}

	public void setBkcardmanidcard(String bkcardmanidcard) {
		this.bkcardmanidcard = bkcardmanidcard;
	}

	public String getBankid() {
		return bankid;
	}

	public void setBankid(String bankid) {
		this.bankid = bankid;
	}

	public String getBkcardexpireYear() {
		return bkcardexpireYear;
	}

	public void setBkcardexpireYear(String bkcardexpireYear) {
		this.bkcardexpireYear = bkcardexpireYear;
	}

	public String getBkcardPhone() {
		return bkcardPhone;
	}

	public void setBkcardPhone(String bkcardPhone) {
		this.bkcardPhone = bkcardPhone;
	}

	public String getBkcardcvv() {
		return bkcardcvv;
	}

	public void setBkcardcvv(String bkcardcvv) {
		this.bkcardcvv = bkcardcvv;
	}

	public String getPayorderid() {
		return payorderid;
	}

	public void setPayorderid(String payorderid) {
		this.payorderid = payorderid;
	}

	public String getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(String paymoney) {
		this.paymoney = paymoney;
	}

}
