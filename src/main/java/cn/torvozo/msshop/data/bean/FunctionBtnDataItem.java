/*
 * One navigation entry holding fd_nav_name and fd_nav_url as public strings.
 */
package cn.torvozo.msshop.data.bean;

public class FunctionBtnDataItem {

	public String fd_nav_name;
	public String fd_nav_url;
}
