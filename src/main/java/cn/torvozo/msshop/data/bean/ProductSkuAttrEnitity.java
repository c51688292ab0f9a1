/*
 * Read-only tree of one attribute and its value list; every field has a getter and no setter, and
 * children stays null unless something fills it.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

import java.util.List;

/**
 * SKU的一个属性(如颜色)及其可选值(如黑色,白色)
 */
public class ProductSkuAttrEnitity extends BaseEnitity {

	private static final long serialVersionUID = -1862214957453312850L;

	/** 属性名称 */
	private String text;
	/** 可选值 */
	private List<ProductSkuAttrChildEnitity> children;

	public String getText() {
		return text;
	}

	public List<ProductSkuAttrChildEnitity> getChildren() {
		return children;
	}

	/**
	 * 属性的一个可选值,id组成SKU的mskuattr(属性ID|属性ID)
	 */
	public static class ProductSkuAttrChildEnitity extends BaseEnitity {

		private static final long serialVersionUID = 2329180925744893151L;

		/**
		 * The id is a string, so it can be joined into a SKU key as is, with no number formatting.
		 */
		private String id;
		private String text;

		public String getId() {
			return id;
		}

		public String getText() {
			return text;
		}
	}
}
