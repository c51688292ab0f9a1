/*
 * Holds the full detail of one draw item. It covers the product name, pictures and description
 * link, issue number, ticket totals, sharing texts, the winner's name and avatar, the award code,
 * open time and the ids of this and the next draw. Getters and setters copy values in and out
 * without conversion, so the mixed types stay as declared: mybuynum is a String while buynum and
 * allbuynum are ints, and next_onebuylist_id is an int while onebuylist_id is a String. state and
 * statetime are separate int codes, both 0 when unset.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

import java.util.List;

/**
 * Name:  PurchaseProductDetailEnitity
 * Description:  一元购商品详情
 */

public class PurchaseProductDetailEnitity extends BaseEnitity {

    /**
     * state : -1
     * name : 苹果6s
     * index : 6
     * totalnum : 100
     * buynum : 50
     * share_title : test
     * share_desc : test
     * share_pic : 71070_1512881145.png
     * mybuynum : 10
     * allbuynum : 50
     * opentime : 开奖时间：2018-01-03 11:00:00
     * awardcode : 8521698
     * user_thumurl : /upload/app/58655b439a5d1.png
     * onebuylist_id : 36rn
     */

    private static final long serialVersionUID = -659515961546070673L;
    /**
     * Raw int state; the sample shows -1, so it may be negative, and 0 is also what a missing
     * value gives.
     */
    private int state;
    private String name;
    private String pic;
    private int index;
    private String mproid;
    /**
     * The sample pairs totalnum 100 with buynum 50; any ratio such as 50 / 100 = 0.5 is left to
     * callers, who must guard against a totalnum of 0.
     */
    private int totalnum;
    private int buynum;
    /**
     * Returned as the same list object that was set, and null until set.
     */
    private List<ImageItem> msgpropiclist;
    private String goodsdesc_url;
    private String share_title;
    private String share_desc;
    /**
     * The sample share_pic is a bare file name and the sample user_thumurl a root-relative path;
     * neither is a full link, and nothing here adds a host.
     */
    private String share_pic;
    private String share_url;
    private String user_thumurl;
    private String username;
    /**
     * The user's count is text while allbuynum is an int, so comparing them needs a parse, e.g.
     * "10" to 10 against 50.
     */
    private String mybuynum;
    private int allbuynum;
    /**
     * Display text; the sample carries a label before the time, so it is not a bare timestamp to
     * parse.
     */
    private String opentime;
    private String awardcode;
    private String awardauthorid;
    private String onebuylist_id;
    /**
     * Held as an int and 0 when never set.
     */
    private int next_onebuylist_id;
    /**
     * The codes written 001, 002 and 003 in the field comment are stored in an int, which keeps no
     * leading zeros, so they compare as 1, 2 and 3.
     */
    private int statetime;//活动状态（001显示距离开奖，002显示已开奖，003显示距离开始）

    public String getOnebuylist_id() {
        return onebuylist_id;
    }

    public void setOnebuylist_id(String onebuylist_id) {
        this.onebuylist_id = onebuylist_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMproid() {
        return mproid;
    }

    public void setMproid(String mproid) {
        this.mproid = mproid;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public int getBuynum() {
        return buynum;
    }

    public void setBuynum(int buynum) {
        this.buynum = buynum;
    }

    public List<ImageItem> getMsgpropiclist() {
        return msgpropiclist;
    }

    public void setMsgpropiclist(List<ImageItem> msgpropiclist) {
        this.msgpropiclist = msgpropiclist;
    }

    public String getGoodsdesc_url() {
        return goodsdesc_url;
    }

    public void setGoodsdesc_url(String goodsdesc_url) {
        this.goodsdesc_url = goodsdesc_url;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_desc() {
        return share_desc;
    }

    public void setShare_desc(String share_desc) {
        this.share_desc = share_desc;
    }

    public String getShare_pic() {
        return share_pic;
    }

    public void setShare_pic(String share_pic) {
        this.share_pic = share_pic;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getUser_thumurl() {
        return user_thumurl;
    }

    public void setUser_thumurl(String user_thumurl) {
        this.user_thumurl = user_thumurl;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getAllbuynum() {
        return allbuynum;
    }

    public void setAllbuynum(int allbuynum) {
        this.allbuynum = allbuynum;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getAwardcode() {
        return awardcode;
    }

    public void setAwardcode(String awardcode) {
        this.awardcode = awardcode;
    }

    public String getAwardauthorid() {
        return awardauthorid;
    }

    public void setAwardauthorid(String awardauthorid) {
        this.awardauthorid = awardauthorid;
    }

    public int getNext_onebuylist_id() {
        return next_onebuylist_id;
    }

    public void setNext_onebuylist_id(int next_onebuylist_id) {
        this.next_onebuylist_id = next_onebuylist_id;
    }

    public int getStatetime() {
        return statetime;
    }

    public void setStatetime(int statetime) {
        this.statetime = statetime;
    }

    public String getMybuynum() {
        return mybuynum;
    }

    public void setMybuynum(String mybuynum) {
        this.mybuynum = mybuynum;
    }

}
