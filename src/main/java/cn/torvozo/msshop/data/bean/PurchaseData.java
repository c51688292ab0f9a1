package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 首页的十元购入口 (msgextendlist): 四个图标, 依次为一元购商品, 一元购页签, 一元购分类, 特卖店铺.
 */
public class PurchaseData {
	private ArrayList<PurchaseDetailData> extendlist;

	public ArrayList<PurchaseDetailData> getExtendlist() {
		return extendlist;
	}

	public static class PurchaseDetailData {
		private String logo;	// 图标
		private String url;	// 打开的对象: 商品id, 分类id 或店铺id

		public String getLogo() {
			return logo;
		}

		public String getUrl() {
			return url;
		}
	}
}
