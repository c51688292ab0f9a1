/*
 * Wraps the list of finance entries; each nested TfbItemData is read-only, and its title, icon and
 * target are all strings.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 首页的金融入口 (msgtfblist).
 */
public class TfbData {
	private ArrayList<TfbItemData> tfblist;

	public ArrayList<TfbItemData> getTfblist() {
		return tfblist;
	}

	public static class TfbItemData {
		private String title;	// 名称
		private String logo;	// 图标
		private String url;	// 网页地址, 或 tfb, tfbcardmakemoney, tfbwallet

		public String getTitle() {
			return title;
		}

		public String getLogo() {
			return logo;
		}

		public String getUrl() {
			return url;
		}
	}
}
