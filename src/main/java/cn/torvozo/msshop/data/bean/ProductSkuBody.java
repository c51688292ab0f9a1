/*
 * Product-detail SKU data: total stock, a min and max price, the SKU entries and their attribute
 * names. It has plain accessors and does no checking.
 */
package cn.torvozo.msshop.data.bean;

import java.util.List;

/**
 * 产品详情里面公用的数据内容
 */
public class ProductSkuBody {
	/**
	 * Nothing here keeps msgminprice at or below msgmaxprice, or ties this stock to the per-SKU
	 * stock, so whoever sets these values must keep them consistent.
	 */
	private int msgstocknum;// 库存
	/**
	 * Prices are doubles, so 0.1 + 0.2 shows as 0.30000000000000004 unless it is formatted.
	 */
	private double msgminprice;// 最小价格
	private double msgmaxprice;// 最大价格
	private List<ProductSkuEnitity> msgskulist;// SKU列表
	private List<ProductSkuAttrEnitity> msgskuattr;// SKU组合名称

	public int getMsgstocknum() {
		return msgstocknum;
	}

	public void setMsgstocknum(int msgstocknum) {
		this.msgstocknum = msgstocknum;
	}

	public double getMsgminprice() {
		return msgminprice;
	}

	public void setMsgminprice(double msgminprice) {
		this.msgminprice = msgminprice;
	}

	public double getMsgmaxprice() {
		return msgmaxprice;
	}

	public void setMsgmaxprice(double msgmaxprice) {
		this.msgmaxprice = msgmaxprice;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this object; it is null
	 * until set.
	 */
	public List<ProductSkuEnitity> getMsgskulist() {
		return msgskulist;
	}

	public void setMsgskulist(List<ProductSkuEnitity> msgskulist) {
		this.msgskulist = msgskulist;
	}

	public List<ProductSkuAttrEnitity> getMsgskuattr() {
		return msgskuattr;
	}

	public void setMsgskuattr(List<ProductSkuAttrEnitity> msgskuattr) {
		this.msgskuattr = msgskuattr;
	}

}
