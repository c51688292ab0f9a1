/*
 * Response body for one shop's page: its id, name, logo and ad picture, a discount, the favourite
 * flag, descriptive fields, and a page of products with its total count.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

public class ShopDetailData  extends BaseResponseBody{
	
	/**
	 * Here the shop id is an Integer, while ShopDataItem and ShopCartData keep it as a String.
	 */
	public Integer mshopid;
	public String mshopname ;
	public String mshoplogo;
	public String msgdiscount;
	public ArrayList<ProductDataItem> msgprolist;
	public String msgallnum;
	
	public String mshopcollect; //是否收藏 00=未收藏 01=已收藏
	public String mshopadpic;
	/**
	 * 商家详情
	 */
	public String mshopdesc; //描述
	public String mshoptype; //类型
	public String mshoparea; //区域
	public String mshopfuwu; //能提供的服务
	public String mshopjingying; //经营项目

}
