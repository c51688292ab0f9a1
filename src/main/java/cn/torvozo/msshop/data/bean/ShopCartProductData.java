/*
 * Describes one product line in the shopping cart, for server data and for local storage. The
 * public constants name columns and two tables, cart and favourites, while private fields hold the
 * id, name, picture, mall price, quantity, SKU title and id, stock, state, start-sale quantity,
 * selection flag and timestamp. Most fields have two accessor pairs, one named after the column
 * and one after the field, and both pairs read and write the same value. The class is
 * Serializable, so a cart line can be passed or stored whole.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

public class ShopCartProductData implements Serializable {
	/**
	 * Fixed id checked by Java serialization. A serialized form carrying a different id fails to
	 * load.
	 */
	private static final long serialVersionUID = 8143659898093825666L;
	/**
	 * This id is boxed, so it stays null until it is set.
	 */
	private Long id;	// 首页记录数
	public static final String PRODUCTID = "productid";
	private String mproid;	// 商品id
	public static final String PRODUCT_NAME = "product_name";
	private String mproname;	// 商品名称
	public static final String PRODUCT_URL = "product_url";
	private String mpropic;	// 商品链接
	public static final String PRODUCT_PRICE = "product_price";
	public static final String PRODUCT_MALLPRICE = "product_mallprice";
	/**
	 * The mall price is kept as text, so it must be parsed before it is multiplied by the quantity
	 * in cartnum.
	 */
	private String mpromallprice;	
	public static final String PRODUCT_NUM = "product_num";
	/**
	 * 购物车内商品数量
	 */
	private String cartnum;
	public static final String PRODUCT_SKU = "product_sku";
	private String mskutitle;	// sku属性
	public static final String PRODUCT_SKU_ID = "product_sku_id";
	private String mskuid;	// skuId
	public static final String TIMESTAMP = "timestamp";
	/**
	 * This timestamp is a boxed Long, so it reads null until set, unlike the primitive timestamp
	 * in Shop.
	 */
	private Long timestamp;
	/**
	 * 库存
	 */
	private String mprohasnum;
	
	/**
	 * 商品状态   
	 * 00:已删除，01：上架、当正常出售，02：下架、 在管理后台查看到，商家端和消费者端不正常显示，03.预售待上架
	 */
	public static final String PRODUCT_STATU = "product_statu";
	/**
	 * The state is a boxed Integer, so it reads null until set. As numbers, the listed codes are
	 * 0, 1, 2 and 3.
	 */
	private Integer mprostate;
	
	/**
	 * 是否被勾选
	 */
	private boolean isSelect ;

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	private int startsalenum; // 起售数量
	
	public static final String PRODUCT_DISCOUNTPRICE = "product_discountprice";
	public static final String PRODUCT_HASNUM = "product_hasnum";
	public static final String PRODUCT_SALENUM = "product_salenum";
	public static final String PRODUCT_SHOP_ID = "product_shop_id";
	public static final String TABLE_NAME = "SHOPPINGCARTPRODUCT";
	public static final String TABLE_NAME_COLLECT = "COLLECTPRODCUTTABLE";
	
	public int getStartsalenum() {
		return startsalenum;
	}

	public void setStartsalenum(int startsalenum) {
		this.startsalenum = startsalenum;
	}

	/**
	 * getProduct_statu/setProduct_statu and getMprostate/setMprostate share mprostate, so writing
	 * through one pair changes what the other pair returns.
	 */
	public Integer getProduct_statu() {
		return mprostate;
	}

	public void setProduct_statu(Integer product_statu) {
		this.mprostate = product_statu;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * getProductid and getMproid both read mproid, and their setters both write it.
	 */
	public String getProductid() {
		return mproid;
	}

	public void setProductid(String productid) {
		this.mproid = productid;
	}

	public String getProduct_name() {
		return mproname;
	}

	public void setProduct_name(String product_name) {
		this.mproname = product_name;
	}

	/**
	 * getProduct_url reads mpropic under its column-style name; getMpropic reads the same field.
	 */
	public String getProduct_url() {
		return mpropic;
	}

	public void setProduct_url(String product_url) {
		this.mpropic = product_url;
	}

	public String getProduct_mallprice() {
		return mpromallprice;
	}

	public void setProduct_mallprice(String product_mallprice) {
		this.mpromallprice = product_mallprice;
	}

	/**
	 * getProduct_num and getCartnum both read cartnum, so setting either one updates the same
	 * quantity.
	 */
	public String getProduct_num() {
		return cartnum;
	}

	public void setProduct_num(String product_num) {
		this.cartnum = product_num;
	}

	/**
	 * The SKU title and SKU id each have a column-style pair here and a field-named pair further
	 * down, and both pairs share one field.
	 */
	public String getProduct_sku() {
		return mskutitle;
	}

	public void setProduct_sku(String product_sku) {
		this.mskutitle = product_sku;
	}

	public String getProduct_sku_id() {
		return mskuid;
	}

	public void setProduct_sku_id(String product_sku_id) {
		this.mskuid = product_sku_id;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public String getHasnum() {
		return mprohasnum;
	}

	public void setHasnum(String hasnum) {
		this.mprohasnum = hasnum;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}


	/**
	 * The field-named accessors from here on mirror the column-named pairs above for the same
	 * fields.
	 */
	public String getMproid() {
		return mproid;
	}

	public void setMproid(String mproid) {
		this.mproid = mproid;
	}

	public String getMproname() {
		return mproname;
	}

	public void setMproname(String mproname) {
		this.mproname = mproname;
	}


	public String getMpromallprice() {
		return mpromallprice;
	}

	public void setMpromallprice(String mpromallprice) {
		this.mpromallprice = mpromallprice;
	}

	public String getCartnum() {
		return cartnum;
	}

	public void setCartnum(String cartnum) {
		this.cartnum = cartnum;
	}

	public String getMskutitle() {
		return mskutitle;
	}

	public void setMskutitle(String mskutitle) {
		this.mskutitle = mskutitle;
	}

	public String getMskuid() {
		return mskuid;
	}

	public void setMskuid(String mskuid) {
		this.mskuid = mskuid;
	}

	public String getMprohasnum() {
		return mprohasnum;
	}

	public void setMprohasnum(String mprohasnum) {
		this.mprohasnum = mprohasnum;
	}

	public Integer getMprostate() {
		return mprostate;
	}

	public void setMprostate(Integer mprostate) {
		this.mprostate = mprostate;
	}

	public String getMpropic() {
		return mpropic;
	}

	public void setMpropic(String mpropic) {
		this.mpropic = mpropic;
	}

}
