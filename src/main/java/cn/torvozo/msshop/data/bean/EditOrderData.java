/*
 * Public strings for one shop inside an order edit: shop id and name, kd fields, and invoice title
 * and content.
 */
package cn.torvozo.msshop.data.bean;

public class EditOrderData {

	public  String mshopid;
	public  String mshopname;
	public  String mshopkdid;
	public  String mshopivctitle;
	public  String mshopivccontent;
	public  String mshopkdfee;
	
	public  String mshopkdcompany;
	
	
}
