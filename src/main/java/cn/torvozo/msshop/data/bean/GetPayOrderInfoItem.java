/*
 * One name-value pair, as listed in the msginfo field of GetPayOrderInfoResponseBody.
 */
package cn.torvozo.msshop.data.bean;

public class GetPayOrderInfoItem {
    public String name;
    public String value;

}
