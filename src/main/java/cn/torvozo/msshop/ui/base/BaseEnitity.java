/*
 * Serializable base type that the element type T of the list screens must extend.
 */
package cn.torvozo.msshop.ui.base;

import java.io.Serializable;

/**
 * 实体类继承这个类，利于 数据 识别处理
 * 
 * 
 */
public class BaseEnitity implements Serializable {
	private static final long serialVersionUID = -2455996033786416526L;

}
