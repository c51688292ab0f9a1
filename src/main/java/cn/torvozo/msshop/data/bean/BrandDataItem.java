/*
 * Public strings for one brand: id, logo, name, order and sortLetters.
 */
package cn.torvozo.msshop.data.bean;

public class BrandDataItem {
 
	public  String mbrandid;
	public  String  mbrandlogo;
	public  String  mbrandname;
	public  String  mbrandorder;
	public  String  sortLetters;
}
