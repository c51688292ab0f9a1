/*
 * Holds the result after paying for a one-yuan draw. It covers the product name and issue, how
 * many tickets were bought and when, the ticket codes assigned, the next issue id, plus an amount
 * and a refund count. Most numeric values are kept as strings, so callers must parse them; only
 * return_type is an int.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

import java.util.List;

/**
 * 一元购付款成功后参与号码对应的实体类
 */
public class PurchasePaySuccessEnitity extends BaseEnitity {

    /**
     * return_type : 0
     * name : 小米空气净化器 2
     * index : 11
     * buynum : 410
     * createdate : 2017-12-28 01:55:08
     * createdatems : 01:55:08.127
     * onebuycode : ["8684100","9314278","3885142","5122746","5954586"]
     * next_onebuylist_id : 36rn
     */

    private static final long serialVersionUID = -3003468820309193297L;
    /**
     * Raw int with no constants defined here; it is 0 when never set, the same value as in the
     * sample, so an absent value and a real 0 cannot be told apart.
     */
    private int return_type;
    private String name;
    private String index;
    /**
     * buynum, paymoney and backnum are text, so a count such as the sample 410 must be parsed
     * before use, and null or non-numeric input has to be handled by the caller.
     */
    private String buynum;
    private String createdate;
    private String createdatems;
    /**
     * The same list object goes in and out, and it is null when no codes were set, so iterate only
     * after a null check.
     */
    private List<String> onebuycode;//参与号码列表
    private String next_onebuylist_id;
    private String paymoney;// 奖金
    private String backnum;// 退款号个数

    public String getPaymoney() {
        return paymoney;
    }

    public void setPaymoney(String paymoney) {
        this.paymoney = paymoney;
    }

    public String getBacknum() {
        return backnum;
    }

    public void setBacknum(String backnum) {
        this.backnum = backnum;
    }


    public int getReturn_type() {
        return return_type;
    }

    public void setReturn_type(int return_type) {
        this.return_type = return_type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getBuynum() {
        return buynum;
    }

    public void setBuynum(String buynum) {
        this.buynum = buynum;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatedatems() {
        return createdatems;
    }

    public void setCreatedatems(String createdatems) {
        this.createdatems = createdatems;
    }

    public List<String> getOnebuycode() {
        return onebuycode;
    }

    public void setOnebuycode(List<String> onebuycode) {
        this.onebuycode = onebuycode;
    }

    public String getNext_onebuylist_id() {
        return next_onebuylist_id;
    }

    public void setNext_onebuylist_id(String next_onebuylist_id) {
        this.next_onebuylist_id = next_onebuylist_id;
    }
}
