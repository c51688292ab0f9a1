/*
 * Groups the cart entries of one shop. It holds the shop's id, name and cart count, the list of
 * ShopCartProductData, and two flags for edit mode and selection. The class is Serializable, and
 * the ArrayList and its ShopCartProductData items are Serializable too, so the whole group can be
 * serialized together.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopCartData implements Serializable{
	private static final long serialVersionUID = -7074671145783777644L;
	private String mshopid;
	private String mshopname;
	/**
	 * The cart count is kept as text and must be parsed before any arithmetic.
	 */
	private String mshopcartnum;
	private ArrayList<ShopCartProductData> shopcartlist;
	
	/**
	 * Both flags default to false and change only through their setters. Setting this group's
	 * selection does not touch the isSelect flag of its items.
	 */
	private boolean isEditmode;// 是否是编辑模式
	
	private boolean isSelect=false;// 是否被选中
	

	public ArrayList<ShopCartProductData> getShopcartlist() {
		return shopcartlist;
	}

	public void setShopcartlist(ArrayList<ShopCartProductData> shopcartlist) {
		this.shopcartlist = shopcartlist;
	}

	public String getMshopid() {
		return mshopid;
	}

	public void setMshopid(String mshopid) {
		this.mshopid = mshopid;
	}

	public String getMshopname() {
		return mshopname;
	}

	public void setMshopname(String mshopname) {
		this.mshopname = mshopname;
	}

	public String getMshopcartnum() {
		return mshopcartnum;
	}

	public void setMshopcartnum(String mshopcartnum) {
		this.mshopcartnum = mshopcartnum;
	}

	public boolean isEditmode() {
		return isEditmode;
	}

	public void setEditmode(boolean isEditmode) {
		this.isEditmode = isEditmode;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * getProductList and getShopcartlist return the same field, and the two setters write the same
	 * field, so setting through either pair changes what the other returns.
	 */
	public ArrayList<ShopCartProductData> getProductList() {
		return shopcartlist;
	}

	public void setProductList(ArrayList<ShopCartProductData> productList) {
		this.shopcartlist = productList;
	}

}
