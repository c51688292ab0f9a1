/*
 * Gathers the home-page sections on top of BaseResponseBody, from ad lists and events to products,
 * brands, shops and buttons. Only msgadlist starts as an empty list. Every other section field is
 * null until filled, so callers must check each one before use.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;
import java.util.List;

public class HomePageData extends BaseResponseBody {
	public ArrayList<AdTitleDataItem> msgadvpiclistone;

	public ArrayList<AdTitleDataItem> msgadlist = new ArrayList<AdTitleDataItem>();
	public  EventData eventdata;
	public  List<PurchaseWinEnitity>  awardlist ;
    public SecondKillData msghotlist;  //立即抢购
	public TfbData msgtfblist;
	public ArrayList<ProductType> msgtypelist;
 	public ShopData msgmshoplist;
	public ArrayList<AdTitleDataItem> msgadvpiclisttwo;
 	 public ProductData msgprolist;

	public BrandData msgbrandlist;

	public PurchaseData msgextendlist; //爆款
	public FunctionBtnData functionBtn;
	public PreSaleData msgniulist;
}
