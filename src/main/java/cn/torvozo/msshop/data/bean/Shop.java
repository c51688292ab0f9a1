/*
 * Describes a shop both as a record from server data and as a row for local storage. The public
 * string constants name columns and two tables, one for browse history and one for favourites,
 * while the private fields hold the values. Constants and fields do not pair by name; for example,
 * SHOP_AREA names the column shop_address, while the value lives in mshoparea. The class
 * implements Serializable, so an instance can be passed or stored whole.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

/**
 * 
 * 店铺的表，将其序列化，方便数据库管理
 *
 */
public class Shop implements Serializable {
	/**
	 * Fixed id checked by Java serialization. A stored form written with a different id fails to
	 * load, so change it only when the field layout changes incompatibly.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * This id is boxed, so it reads null until set, whereas timestamp is a primitive and reads 0.
	 */
	private Integer id;// 店铺的记录数
	public static final String AUTHOR_ID="author_id";
	public static final String SHOPID = "shopid";// 店铺id
	private Integer mshopid;

	public static final String SHOP_NAME = "shop_name";
	private String mshopname; // 店铺名称

	public static final String SHOP_URL = "shop_url";
	private String mshoplogo;// 店铺包括的直接图

	private String shop_desc; // 店铺描述

	public static final String TABLE_NAME = "SHOPTABLE"; // 浏览记录表

	public static final String TABLE_NAME_COLLECT = "COLLECTSHOPTABLE"; // 收藏记录表

	private String mshoporder;// 排序
	private String mshoparea; // 营业范围
	private String mshopfuwu; // 服务
	private String mshopjingying; // 经营项目

	public static final String SHOP_DESC = "shop_desc";
	public static final String TIMESTAMP = "timestamp";
	/**
	 * This timestamp is a primitive long, so a shop never given a time reports 0, not null.
	 */
	private long timestamp;

	public static final String SHOP_AREA = "shop_address";
	public static final String SHOP_FUWU = "shop_fuwu";

	/**
	 * Leaves every field null except timestamp, which starts at 0.
	 */
	public Shop() {
	}

	/**
	 * Sets only the record id; all shop values stay unset.
	 */
	public Shop(Integer id) {
		super();
		this.id = id;
	}

	/**
	 * Maps the column-style parameters onto the fields: shopid goes to mshopid, shop_name to
	 * mshopname and shop_url to mshoplogo. The order, area, service, business and timestamp fields
	 * stay unset.
	 */
	public Shop(Integer id, Integer shopid, String shop_name, String shop_url,
			String shop_desc) {
		super();
		this.id = id;
		this.mshopid = shopid;
		this.mshopname = shop_name;
		this.mshoplogo = shop_url;
		this.shop_desc = shop_desc;
	}


	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMshopid() {
		return mshopid;
	}

	public void setMshopid(Integer mshopid) {
		this.mshopid = mshopid;
	}

	public String getMshopname() {
		return mshopname;
	}

	public void setMshopname(String mshopname) {
		this.mshopname = mshopname;
	}

	public String getMshoplogo() {
		return mshoplogo;
	}

	public void setMshoplogo(String mshoplogo) {
		this.mshoplogo = mshoplogo;
	}

	public String getShop_desc() {
		return shop_desc;
	}

	public void setShop_desc(String shop_desc) {
		this.shop_desc = shop_desc;
	}

	public String getMshoporder() {
		return mshoporder;
	}

	public void setMshoporder(String mshoporder) {
		this.mshoporder = mshoporder;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Prints the id, shop id, name, logo, description and timestamp under their column-style
	 * labels. It leaves out the order, area, service and business fields, so two shops that differ
	 * only in those fields print the same.
	 */
	@Override
	public String toString() {
		return "Shop [id=" + id + ", shopid=" + mshopid + ", shop_name="
				+ mshopname + ", shop_url=" + mshoplogo + ", shop_desc="
				+ shop_desc + ", timestamp=" + timestamp + "]";
	}

	public String getMshoparea() {
		return mshoparea;
	}

	public void setMshoparea(String mshoparea) {
		this.mshoparea = mshoparea;
	}

	public String getMshopfuwu() {
		return mshopfuwu;
	}

	public void setMshopfuwu(String mshopfuwu) {
		this.mshopfuwu = mshopfuwu;
	}

	public String getMshopjingying() {
		return mshopjingying;
	}

	public void setMshopjingying(String mshopjingying) {
		this.mshopjingying = mshopjingying;
	}
}
