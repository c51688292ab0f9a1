/*
 * Leaf of the category tree; all four values are strings with getters only, and parent_id links
 * back to the enclosing category.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 分类页的三级分类, 点击后打开该分类的商品列表.
 */
public class CategoryThirdData {
	private String type_id;	// 分类id
	private String parent_id;	// 上级分类id
	private String type_name;	// 分类名称
	private String type_logo;	// 分类图标

	public String getType_id() {
		return type_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public String getType_name() {
		return type_name;
	}

	public String getType_logo() {
		return type_logo;
	}
}
