/*
 * Public strings for one activity: Square, Rectangle and fd_activity_id.
 */
package cn.torvozo.msshop.data.bean;

public class EventDataItem {
	public String Square;
	public String Rectangle;
	public  String fd_activity_id;
}
