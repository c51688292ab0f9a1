/*
 * Mutable holder for one area row, filled through its setters; codes stay strings, and each row's
 * parentCode names the areaCode of the row one level up.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 省市区表 t_area 的一行: 地区编码, 名称, 上级编码 (省的上级编码为 0).
 */
public class AddressEnitity {

	private String areaCode;
	private String areaName;
	private String parentCode;

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}
