package cn.torvozo.msshop.data.bean;

/**
 * 首页的分类项 (msgtypelist), 也由 HttpResultParserHelper.parseCategoryList 从 msgbody.msgparentlist 读出.
 */
public class ProductType {
	private String parent_id;	// 分类id
	private String parent_name;	// 分类名称
	private String parent_logo;	// 分类图标

	public String getParent_id() {
		return parent_id;
	}

	public String getParent_name() {
		return parent_name;
	}

	public String getParent_logo() {
		return parent_logo;
	}
}
