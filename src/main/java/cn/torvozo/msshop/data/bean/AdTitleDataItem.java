/*
 * Public string fields for one ad entry: titles, picture and link URLs, open and play modes,
 * order, position type, id and URL type.
 */
package cn.torvozo.msshop.data.bean;

public class AdTitleDataItem {
	public String adtitle;
	public String adapiparame;
	public  String adtsubtitle;
	public  String adpicurl;
	public  String adlinkurl; //链接
	public  String adopenmode;
	public  String adorder;
	public  String adplaytype;
	public  String fd_adpos_type;
	public  String fd_ad_id;//ID
	public String fd_url_type;
	
}
