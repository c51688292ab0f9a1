/*
 * Holds the summary of how a draw's winning code is derived: the summed calculation number, the
 * ticket total, the award code, the last creation time and a link to the full breakdown. Every
 * field is a string, even the counts, so a caller that needs arithmetic must parse them and handle
 * null or non-numeric text. The sample calcnumber is a full sentence with the number at its end,
 * not a bare value.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 一元购获奖码计算对应实体
 */
public class PurchaseComputeEnitity extends BaseEnitity {
   
    /**
     * calcnumber : 前100名中奖码相加为总计算码： 19746
     * totalnum : 208
     * awardcode : 0-173369-28659-12554
     * lastcreatetime : 2017-12-28 11:21:29
     * calculate_url : 计算详情url
     */

    private static final long serialVersionUID = -8297892258965834002L;
    private String calcnumber;
    /**
     * The ticket total is text here, while the other draw entities keep totalnum as an int.
     */
    private String totalnum;
    private String awardcode;
    private String lastcreatetime;
    private String calculate_url;
    
    public String getCalcnumber() {
        return calcnumber;
    }

    public void setCalcnumber(String calcnumber) {
        this.calcnumber = calcnumber;
    }

    public String getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(String totalnum) {
        this.totalnum = totalnum;
    }

    public String getAwardcode() {
        return awardcode;
    }

    public void setAwardcode(String awardcode) {
        this.awardcode = awardcode;
    }

    public String getLastcreatetime() {
        return lastcreatetime;
    }

    public void setLastcreatetime(String lastcreatetime) {
        this.lastcreatetime = lastcreatetime;
    }

    public String getCalculate_url() {
        return calculate_url;
    }

    public void setCalculate_url(String calculate_url) {
        this.calculate_url = calculate_url;
    }
}
