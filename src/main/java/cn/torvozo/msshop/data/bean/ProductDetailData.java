/*
 * Public mutable fields let the detail screen and the spec picker read and change one object in
 * place. Prices, stock and sales stay strings as sent, while startsalenum, cuslevelid, mskuid and
 * num are ints that default to 0.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商品详情(ApiMallProdure.readProdureView的返回体),也在详情与规格选择之间传递
 */
public class ProductDetailData extends BaseEnitity {

	private static final long serialVersionUID = 3526113098227731047L;

	/** 商品ID */
	public String mproid;
	/** 商品名称 */
	public String proname;
	/** 商品图片列表 */
	public ArrayList<ImageItem> msgpropiclist;
	/** 商品描述页面地址 */
	public String mprodesc;
	/** 商城价(最低,最高) */
	public String mpromallprice;
	/**
	 * Prices are strings, so parse them before comparing or summing.
	 */
	public String mpromaxmallprice;
	/** 原价(最低,最高) */
	public String mproprice;
	public String mpromaxprice;
	/** 价格 */
	public String price;
	/** 选中SKU的进货价 */
	public String mskuprice;
	/** 快递费 */
	public String mprokdfee;
	/** 销量 */
	public String mprosalenum;
	/** 库存 */
	public String mprostocknum;
	/** 状态 1在售 */
	public String mprostate;
	/** 是否已收藏 1是 */
	public String mprocollect;
	/** 起售数量 */
	public int startsalenum;
	/** 一元购期号,有则可参与一元购 */
	public String listid;
	/** 代理商等级与分润 */
	public int cuslevelid;
	public String mincusfee;
	public String maxcusfee;
	/** 店铺 */
	public String mshopid;
	public String mshopname;
	public String mshoplogo;
	public String mshoparea;
	public String mshopallpronum;
	/** 选中的SKU,规格名称和购买数量 */
	public int mskuid;
	public String mprosku;
	public int num;
	/** 分享信息 */
	public ShareInfo shareinfo;

	/**
	 * Implements Serializable itself because serializing the detail also writes this field, and a
	 * non-serializable type there would make that fail.
	 */
	public static class ShareInfo implements Serializable {

		private static final long serialVersionUID = -4174318016930224537L;

		private String shareName;
		private String shareDesc;
		private String shareLink;
		private String sharePic;

		public String getShareName() {
			return shareName;
		}

		public String getShareDesc() {
			return shareDesc;
		}

		public String getShareLink() {
			return shareLink;
		}

		public String getSharePic() {
			return sharePic;
		}
	}
}
