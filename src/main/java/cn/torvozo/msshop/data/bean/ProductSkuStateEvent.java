/*
 * Selection state passed between screens: a quantity that starts at 0 and two strings that start
 * empty. The getters therefore return null only if a setter stored null.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 详情界面和sku对话框界面传递数据
 */
public class ProductSkuStateEvent extends BaseEnitity {
	private static final long serialVersionUID = 816632872116563667L;
	/**
	 * 选择的数量
	 */
	private int selectNum;
	/**
	 * 规格属性显示详情 示例：规格:红色
	 */
	private String selectAttr = "";
	/**
	 * SKUID
	 */
	private String selectIds = "";

	public int getSelectNum() {
		return selectNum;
	}

	/**
	 * No bounds check, so a quantity of zero or below is stored as given.
	 */
	public void setSelectNum(int selectNum) {
		this.selectNum = selectNum;
	}

	public String getSelectAttr() {
		return selectAttr;
	}

	public void setSelectAttr(String selectAttr) {
		this.selectAttr = selectAttr;
	}

	public String getSelectIds() {
		return selectIds;
	}

	/**
	 * Holds the SKU id text as one plain string, with no parsing and no validation.
	 */
	public void setSelectIds(String selectIds) {
		this.selectIds = selectIds;
	}

}
