/*
 * Middle level of the category tree, between CategoryData and CategoryThirdData.
 */
package cn.torvozo.msshop.data.bean;

import java.util.ArrayList;

/**
 * 分类页的二级分类, 一行标题和它的三级分类.
 */
public class CategorySecondData {
	private String type_name;	// 分类名称
	/**
	 * Kept as a string, so test it as "1".equals(onebuy), which is also false when the value is
	 * absent.
	 */
	private String onebuy;	// "1" 为一元购分类
	private ArrayList<CategoryThirdData> children;	// 三级分类

	public String getType_name() {
		return type_name;
	}

	public String getOnebuy() {
		return onebuy;
	}

	public ArrayList<CategoryThirdData> getChildren() {
		return children;
	}
}
