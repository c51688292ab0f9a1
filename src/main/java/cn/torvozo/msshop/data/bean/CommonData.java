/*
 * Declares no members of its own, so it carries exactly what BaseData defines.
 */
package cn.torvozo.msshop.data.bean;

public class CommonData extends BaseData {

}
