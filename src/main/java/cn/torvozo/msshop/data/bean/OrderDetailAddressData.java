/*
 * Public string fields for one address block; hasshinfo is a string, not a boolean.
 */
package cn.torvozo.msshop.data.bean;

public class OrderDetailAddressData {

    public String shman;
    public String shaddressid;
    public String shaddress;
    public String shphone;
    public String shmanaddress;
    public String hasshinfo;
}
