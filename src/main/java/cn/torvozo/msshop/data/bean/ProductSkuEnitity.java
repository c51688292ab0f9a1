/*
 * One SKU of a product, held in private fields behind plain accessors: mall price, picture, id,
 * title, stock, attribute combination, sales and purchase price. The numeric fields default to 0
 * and the strings to null until they are set.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

public class ProductSkuEnitity extends BaseEnitity{
	/**
	 * 1.skuid，skutitle，mpromallprice不能进行比较
	 */
	private static final long serialVersionUID = 7504930957684708707L;
	/**
	 * sku商城价
	 */
	private double mpromallprice;
	/**
	 * sku，图片
	 */
	private String mskupic;
	/**
	 * skuid,
	 */
	private String mskuid;// sku，id
	/**
	 * sku，标题
	 */
	private String mskutitle;
	/**
	 * sku，库存量
	 */
	private int mskustocknum;
	/**
	 * sku，组合名称
	 */
	private String mskuattr;
	/**
	 * sku，销量
	 */
	private int mskusalenum;
	/**
	 * sku，进货价
	 */
	private double mskuprice;
	/**
	 * A double, unlike the String mpromallprice in ProductDataItem, so it needs no parsing.
	 */
	public double getMpromallprice() {
		return mpromallprice;
	}
	public void setMpromallprice(double mpromallprice) {
		this.mpromallprice = mpromallprice;
	}
	public String getMskuid() {
		return mskuid;
	}
	public void setMskuid(String mskuid) {
		this.mskuid = mskuid;
	}
	public String getMskutitle() {
		return mskutitle;
	}
	public void setMskutitle(String mskutitle) {
		this.mskutitle = mskutitle;
	}
	/**
	 * An int that defaults to 0, so an unset SKU fails a check such as stock > 0.
	 */
	public int getMskustocknum() {
		return mskustocknum;
	}
	public void setMskustocknum(int mskustocknum) {
		this.mskustocknum = mskustocknum;
	}
	public String getMskuattr() {
		return mskuattr;
	}
	public void setMskuattr(String mskuattr) {
		this.mskuattr = mskuattr;
	}
	/**
	 * Defaults to 0; the setter accepts negative values without checking them.
	 */
	public int getMskusalenum() {
		return mskusalenum;
	}
	public void setMskusalenum(int mskusalenum) {
		this.mskusalenum = mskusalenum;
	}
	/**
	 * Kept apart from mpromallprice, and neither setter checks the other value.
	 */
	public double getMskuprice() {
		return mskuprice;
	}
	public void setMskuprice(double mskuprice) {
		this.mskuprice = mskuprice;
	}
	public String getMskupic() {
		return mskupic;
	}
	public void setMskupic(String mskupic) {
		this.mskupic = mskupic;
	}
	

}
