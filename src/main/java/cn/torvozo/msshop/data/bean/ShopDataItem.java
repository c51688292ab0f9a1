/*
 * Holds one shop entry's name, logo, order and id, all as strings.
 */
package cn.torvozo.msshop.data.bean;

public class ShopDataItem {
	public String mshopname;
	public String mshoplogo;
	public String mshoporder;
	public String mshopid;
}
