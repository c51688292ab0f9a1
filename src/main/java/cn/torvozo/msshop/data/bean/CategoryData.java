/*
 * Top level of a three-level tree: each entry owns its second-level children, and those own the
 * third-level ones.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 分类页的一级分类, 由 HttpResultParserHelper.parseNewCategoryList 从 msgbody.typelist 读出.
 */
public class CategoryData {
	private String type_name;	// 分类名称
	private ArrayList<CategorySecondData> children;	// 二级分类
	/**
	 * Starts false and changes only through setSelect.
	 */
	private boolean select;	// 是否选中 (只在界面上用)

	public String getType_name() {
		return type_name;
	}

	public ArrayList<CategorySecondData> getChildren() {
		return children;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
