package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

/**
 * 子类
 */
public interface SunType extends Serializable {

}
