/*
 * Describes one purchase in a user's participation details: how many tickets, when, and the list
 * of ticket codes, plus a flag for whether the detail is opened.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

import java.util.List;

/**
 * Description:   参与详情实体
 */

public class PurchaseJoinRecordDetailEnitity extends BaseEnitity {

    /**
     * buynum : 12
     * createdate : 2017-12-28 04:50:01
     * createdatems : 04:50:01.715
     * code : ["6094218","0115293","0337840","0512592","0832350","1030935","1601971","1772961","1792818","3331584","4751401","4751402"]
     */

    private static final long serialVersionUID = 1811860768719671478L;
    private int buynum;
    private String createdate;
    private String createdatems;
    /**
     * Codes are strings, so leading zeros such as those in the sample survive; getCode hands back
     * this same list object, so changes made through it alter the entity, and it is null until
     * set.
     */
    private List<String> code;

    //是否已经打开详情
    private boolean isDetail;

    /**
     * Defaults to false, so a new entry starts with its detail not opened until setDetail(true) is
     * called.
     */
    public boolean isDetail() {
        return isDetail;
    }

    public void setDetail(boolean detail) {
        isDetail = detail;
    }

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

    public String getCreatedatems() {
        return createdatems;
    }

    public void setCreatedatems(String createdatems) {
        this.createdatems = createdatems;
    }

    public List<String> getCode() {
        return code;
    }

    public void setCode(List<String> code) {
        this.code = code;
    }
}
