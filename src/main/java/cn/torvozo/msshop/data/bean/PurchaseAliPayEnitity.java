/*
 * Read-only payment order: title, memo, amount, order number and callback address, all read
 * through getters.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 一元购支付、充值走支付宝时服务器返回的支付信息, 交给 AlipayTask.
 */
public class PurchaseAliPayEnitity extends BaseEnitity {

	private static final long serialVersionUID = -5327480962216519340L;

	private String title;// 商品名称
	private String memo;// 商品描述
	/**
	 * A double, unlike the other fields; an absent amount reads as 0.0.
	 */
	private double paymoney;// 支付金额
	private String payno;// 支付单号
	private String callbackurl;// 回调地址

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public double getPaymoney() {
		return paymoney;
	}

	public String getPayno() {
		return payno;
	}

	public String getCallbackurl() {
		return callbackurl;
	}
}
