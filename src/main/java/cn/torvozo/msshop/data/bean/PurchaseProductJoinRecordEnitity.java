/*
 * Holds one row of the draw participation list: ticket count, purchase time in three forms, and
 * the buyer's id, name and avatar. The accessors pass values through unchanged.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * Description: 一元购参与列表
 */

public class PurchaseProductJoinRecordEnitity extends BaseEnitity {

    /**
     * buynum : 50
     * createdate : 2017-12-28 10:58:42
     * createdatems : 1514430522669
     * datetime_datems : 59分13.097秒
     */

    private static final long serialVersionUID = -6698088102322055186L;
    private int buynum;
    private String createdate;
    /**
     * A long, since the sample value has 13 digits and exceeds the int maximum of 2147483647;
     * PurchaseJoinRecordDetailEnitity keeps a field of the same name as a String, so the two are
     * not interchangeable.
     */
    private long createdatems;
    private String buyauthorid;
    private String username;
    private String user_thumurl;
    /**
     * Preformatted display text, as the sample mixes digits with unit characters, so it is meant
     * to be shown as is rather than parsed.
     */
    private String datetime_datems;

    public int getBuynum() {
        return buynum;
    }

    public void setBuynum(int buynum) {
        this.buynum = buynum;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public long getCreatedatems() {
        return createdatems;
    }

    public void setCreatedatems(long createdatems) {
        this.createdatems = createdatems;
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

    public String getUser_thumurl() {
        return user_thumurl;
    }

    public void setUser_thumurl(String user_thumurl) {
        this.user_thumurl = user_thumurl;
    }

    public String getDatetime_datems() {
        return datetime_datems;
    }

    public void setDatetime_datems(String datetime_datems) {
        this.datetime_datems = datetime_datems;
    }
}
