/*
 * Carries one entry of the draw calculation detail: a purchase's date and time, the caldata text,
 * and who made it. All fields are plain strings, read and written unchanged.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 一元购获奖码计算详情对应实体
 */
public class PurchaseComputeDetailEnitity extends BaseEnitity {

    /**
     * createdate : 20180108
     * createtime : 212353
     * caldata : 1175+422+94+2280+27+1016+679+1233+296+1007+(1319+779+109729)
     */

    private static final long serialVersionUID = -1099567686750304984L;
    /**
     * Date and time are split into two strings, shown in the sample as bare digit runs without
     * separators, so joining or parsing them is left to the reader.
     */
    private String createdate;
    private String createtime;
    /**
     * Holds an expression of numbers joined by plus signs and brackets, as in the sample; it is
     * kept as text and nothing here evaluates it.
     */
    private String caldata;
    private String buyauthorid;
    private String username;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCaldata() {
        return caldata;
    }

    public void setCaldata(String caldata) {
        this.caldata = caldata;
    }

    public String getBuyauthorid() {
        return buyauthorid;
    }

    public void setBuyauthorid(String buyauthorid) {
        this.buyauthorid = buyauthorid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
