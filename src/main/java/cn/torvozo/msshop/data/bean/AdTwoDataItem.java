/*
 * Has the same five public string fields as AdOneDataItem, describing one ad entry.
 */
package cn.torvozo.msshop.data.bean;

public class AdTwoDataItem {
	public  String fd_ad_id;
	public  String fd_ad_url;
	public  String fd_ad_link;
	public  String fd_adpos_type;
	public  String fd_url_type;
}
