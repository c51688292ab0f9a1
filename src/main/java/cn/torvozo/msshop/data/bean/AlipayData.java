/*
 * Public strings for one payment: bill number, product name, amounts, pay type and callback URL.
 */
package cn.torvozo.msshop.data.bean;

public class AlipayData  {

	public String bkntno;// 指代账单编号
	public String mproname;
	public String paymoney;

	public String money;
	public String paytype;
	public String callBackUrl;
}
