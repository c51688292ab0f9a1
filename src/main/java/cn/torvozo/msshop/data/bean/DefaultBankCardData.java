/*
 * Serializable with a fixed serialVersionUID, so one card object can be both a parsed list item
 * and a request body built field by field through its setters. The id and both logo fields have
 * getters only, so a card assembled in code leaves them null. proving is the only int field, so a
 * card that never had it set reads as 0, not verified.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

/**
 * 一张银行卡: 银行卡列表 (ApiAuthorBankCard.readKuaibkcardLists) 的一项, 也是添加银行卡 (AddKuaibkcard)
 * 的请求体. 标志位都是字符串 ("1"/"0"), proving 为 1 表示已验证.
 */
public class DefaultBankCardData implements Serializable {

	/**
	 * An explicit value keeps deserialization from failing on a computed-UID mismatch after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String bkcardid;
	private String bkcardbankid;
	private String bkcardbank;
	private String bkcardbanklogo;
	private String banklogo;
	private String bkcardno;
	private String bkcardcardtype;
	private String bkcardbankman;
	private String bkcardidcard;
	private String bkcardbankphone;
	private String bkcardcvv;
	/**
	 * Month and year are separate strings kept exactly as the setter received them, with no format
	 * check here.
	 */
	private String bkcardyxmonth;
	private String bkcardyxyear;
	/**
	 * bkcardisdefault and bkcardshoudefault have setters but no getters here and hold the "1"/"0"
	 * flag strings.
	 */
	private String bkcardisdefault;
	private String bkcardshoudefault;
	private int proving;

	public String getBkcardid() {
		return bkcardid;
	}

	public String getBkcardbankid() {
		return bkcardbankid;
	}

	public void setBkcardbankid(String bkcardbankid) {
		this.bkcardbankid = bkcardbankid;
	}

	public String getBkcardbank() {
		return bkcardbank;
	}

	public void setBkcardbank(String bkcardbank) {
		this.bkcardbank = bkcardbank;
	}

	public String getBkcardbanklogo() {
		return bkcardbanklogo;
	}

	public String getBanklogo() {
		return banklogo;
	}

	public String getBkcardno() {
		return bkcardno;
	}

	public void setBkcardno(String bkcardno) {
		this.bkcardno = bkcardno;
	}

	public String getBkcardcardtype() {
		return bkcardcardtype;
	}

	public void setBkcardcardtype(String bkcardcardtype) {
		this.bkcardcardtype = bkcardcardtype;
	}

	public String getBkcardbankman() {
		return bkcardbankman;
	}

	public void setBkcardbankman(String bkcardbankman) {
		this.bkcardbankman = bkcardbankman;
	}

	public String getBkcardidcard() {
		return bkcardidcard;
	}

	public void setBkcardidcard(String bkcardidcard) {
		this.bkcardidcard = bkcardidcard;
	}

	public String getBkcardbankphone() {
		return bkcardbankphone;
	}

	public void setBkcardbankphone(String bkcardbankphone) {
		this.bkcardbankphone = bkcardbankphone;
	}

	public String getBkcardcvv() {
		return bkcardcvv;
	}

	public void setBkcardcvv(String bkcardcvv) {
		this.bkcardcvv = bkcardcvv;
	}

	public String getBkcardyxmonth() {
		return bkcardyxmonth;
	}

	public void setBkcardyxmonth(String bkcardyxmonth) {
		this.bkcardyxmonth = bkcardyxmonth;
	}

	public String getBkcardyxyear() {
		return bkcardyxyear;
	}

	public void setBkcardyxyear(String bkcardyxyear) {
		this.bkcardyxyear = bkcardyxyear;
	}

	public void setBkcardisdefault(String bkcardisdefault) {
		this.bkcardisdefault = bkcardisdefault;
	}

	public void setBkcardshoudefault(String bkcardshoudefault) {
		this.bkcardshoudefault = bkcardshoudefault;
	}

	public int getProving() {
		return proving;
	}
}
