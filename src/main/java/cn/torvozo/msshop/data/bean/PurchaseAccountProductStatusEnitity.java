/*
 * Holds one prize-draw record for the signed-in account. It covers the draw and its product, the
 * prize order with its delivery and contact details, and the ticket counters. Each getter returns
 * its field as stored and each setter overwrites it, with no checks, parsing or derived values, so
 * whatever fills the object decides every value. Unset fields keep Java defaults: null for
 * strings, 0 for ints and 0.0 for the cost, so a 0 flag cannot be told apart from a field that was
 * never set. The draw time is held twice, as text and as a long, and nothing here keeps the two in
 * step.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 我的开奖一元购实体
 */
public class PurchaseAccountProductStatusEnitity extends BaseEnitity {

    /**
     * Java serialization compares this number with the one written into a stored copy, so changing
     * it makes earlier stored copies unreadable; leave it fixed unless the field layout is meant
     * to break compatibility.
     */
    private static final long serialVersionUID = -6965733239870436305L;
    /*一元购活动id*/
    private String fd_onebuylist_id;
    //开奖时间
    private String fd_onebuylist_opentime;
    /*商品id*/
    private String fd_onebuylist_mproid;
    /*商品名称*/
    private String fd_onebuylist_name;
    /**
     * Issue number of the draw, with no comment of its own; it stays 0 when it is never set.
     */
    private int fd_onebuylist_index;
    /*订单id*/
    private String fd_onebuyaward_orderid;
    /*订单奖励状态*/
    private int fd_onebuyaward_state;
    /*奖励收货地址*/
    private String fd_onebuyaward_address;
    /*快递单号*/
    private String fd_onebuyaward_kdno;
    /*快递公司*/
    private String fd_onebuyaward_kdcompany;
    /*发货时间*/
    private String fd_onebuyaward_sendtime;
    /*签收時間*/
    private String fd_onebuyaward_finishtime;
    /**
     * Product image reference, kept apart from shareImg, which holds the picture used for sharing.
     */
    private String mpropic;//图片
    /*分享的图片链接*/
    private String shareImg;
    /*订单的晒单id*/
    private String newlistid;
    /*奖励订单号*/
    private String fd_onebuyaward_id;
    /*姓名*/
    private String fd_onebuyaward_linkman;
    /*奖励订单作者id*/
    private String fd_onebuyaward_authorid;
    /*联系电话*/
    private String fd_onebuyaward_linkphone;
    /*下一期id*/
    private String next_onebuylist_id;
    /*是否已经填写地址（1已填地址，0未填地址）**/
    private int fd_onebuyaward_ispost;
    /*是否确认地址（1是  0否）*/
    private int fd_onebuyaward_addressconfirm;
    /*奖品成本*/
    private double fd_msku_cost;
    /**
     * Total ticket count of the draw, kept beside fd_onebuylist_mybuynums; nothing here checks
     * that the user's count stays at or below this total, and any ratio built from the two must
     * guard against a total of 0.
     */
    private int fd_onebuylist_totalnum;
    /*我的抽奖次数*/
    private int fd_onebuylist_mybuynums;
    /*活动状态*/
    private int fd_sale_status;

    public String getFd_onebuylist_id() {
        return fd_onebuylist_id;
    }

    public void setFd_onebuylist_id(String fd_onebuylist_id) {
        this.fd_onebuylist_id = fd_onebuylist_id;
    }

    public String getFd_onebuylist_mproid() {
        return fd_onebuylist_mproid;
    }

    /**
     * Returns the draw time as text exactly as set; the separate long field opentime further down
     * is not derived from it and no code links the two.
     */
    public String getFd_onebuylist_opentime() {
        return fd_onebuylist_opentime;
    }

    public void setFd_onebuylist_opentime(String fd_onebuylist_opentime) {
        this.fd_onebuylist_opentime = fd_onebuylist_opentime;
    }

    public void setFd_onebuylist_mproid(String fd_onebuylist_mproid) {
        this.fd_onebuylist_mproid = fd_onebuylist_mproid;
    }

    public String getFd_onebuylist_name() {
        return fd_onebuylist_name;
    }

    public void setFd_onebuylist_name(String fd_onebuylist_name) {
        this.fd_onebuylist_name = fd_onebuylist_name;
    }

    public int getFd_onebuylist_index() {
        return fd_onebuylist_index;
    }

    public void setFd_onebuylist_index(int fd_onebuylist_index) {
        this.fd_onebuylist_index = fd_onebuylist_index;
    }

    public String getFd_onebuyaward_orderid() {
        return fd_onebuyaward_orderid;
    }

    public void setFd_onebuyaward_orderid(String fd_onebuyaward_orderid) {
        this.fd_onebuyaward_orderid = fd_onebuyaward_orderid;
    }

    /**
     * Award state of the prize order as a raw int; no codes are defined in this class, so the
     * meaning of each value lives with the code that reads it.
     */
    public int getFd_onebuyaward_state() {
        return fd_onebuyaward_state;
    }

    public void setFd_onebuyaward_state(int fd_onebuyaward_state) {
        this.fd_onebuyaward_state = fd_onebuyaward_state;
    }

    public String getFd_onebuyaward_address() {
        return fd_onebuyaward_address;
    }

    public void setFd_onebuyaward_address(String fd_onebuyaward_address) {
        this.fd_onebuyaward_address = fd_onebuyaward_address;
    }

    public String getFd_onebuyaward_kdno() {
        return fd_onebuyaward_kdno;
    }

    public void setFd_onebuyaward_kdno(String fd_onebuyaward_kdno) {
        this.fd_onebuyaward_kdno = fd_onebuyaward_kdno;
    }

    public String getFd_onebuyaward_kdcompany() {
        return fd_onebuyaward_kdcompany;
    }

    public void setFd_onebuyaward_kdcompany(String fd_onebuyaward_kdcompany) {
        this.fd_onebuyaward_kdcompany = fd_onebuyaward_kdcompany;
    }

    public String getFd_onebuyaward_sendtime() {
        return fd_onebuyaward_sendtime;
    }

    public void setFd_onebuyaward_sendtime(String fd_onebuyaward_sendtime) {
        this.fd_onebuyaward_sendtime = fd_onebuyaward_sendtime;
    }

    public String getFd_onebuyaward_finishtime() {
        return fd_onebuyaward_finishtime;
    }

    public void setFd_onebuyaward_finishtime(String fd_onebuyaward_finishtime) {
        this.fd_onebuyaward_finishtime = fd_onebuyaward_finishtime;
    }

    public String getMpropic() {
        return mpropic;
    }

    public void setMpropic(String mpropic) {
        this.mpropic = mpropic;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getNewlistid() {
        return newlistid;
    }

    public void setNewlistid(String newlistid) {
        this.newlistid = newlistid;
    }

    public String getFd_onebuyaward_linkman() {
        return fd_onebuyaward_linkman;
    }

    public void setFd_onebuyaward_linkman(String fd_onebuyaward_linkman) {
        this.fd_onebuyaward_linkman = fd_onebuyaward_linkman;
    }

    public String getFd_onebuyaward_linkphone() {
        return fd_onebuyaward_linkphone;
    }

    public void setFd_onebuyaward_linkphone(String fd_onebuyaward_linkphone) {
        this.fd_onebuyaward_linkphone = fd_onebuyaward_linkphone;
    }

    /**
     * Id of the next issue, held as text, while PurchaseProductDetailEnitity keeps its own
     * next_onebuylist_id as an int, so the two cannot be assigned to each other without
     * conversion.
     */
    public String getNext_onebuylist_id() {
        return next_onebuylist_id;
    }

    public void setNext_onebuylist_id(String next_onebuylist_id) {
        this.next_onebuylist_id = next_onebuylist_id;
    }

    public String getFd_onebuyaward_id() {
        return fd_onebuyaward_id;
    }

    public void setFd_onebuyaward_id(String fd_onebuyaward_id) {
        this.fd_onebuyaward_id = fd_onebuyaward_id;
    }

    public String getFd_onebuyaward_authorid() {
        return fd_onebuyaward_authorid;
    }

    public void setFd_onebuyaward_authorid(String fd_onebuyaward_authorid) {
        this.fd_onebuyaward_authorid = fd_onebuyaward_authorid;
    }

    /**
     * Returns 1 when an address has been filled in and 0 when not, per the field comment; the
     * setter checks nothing, so any other int passes through unchanged.
     */
    public int getFd_onebuyaward_ispost() {
        return fd_onebuyaward_ispost;
    }

    public void setFd_onebuyaward_ispost(int fd_onebuyaward_ispost) {
        this.fd_onebuyaward_ispost = fd_onebuyaward_ispost;
    }

    /**
     * Same 1/0 convention as the address flag, here for whether the address was confirmed; an
     * address can be filled (ispost 1) yet unconfirmed (0), so code that needs a final address
     * should test both.
     */
    public int getFd_onebuyaward_addressconfirm() {
        return fd_onebuyaward_addressconfirm;
    }

    public void setFd_onebuyaward_addressconfirm(int fd_onebuyaward_addressconfirm) {
        this.fd_onebuyaward_addressconfirm = fd_onebuyaward_addressconfirm;
    }

    public int getFd_onebuylist_totalnum() {
        return fd_onebuylist_totalnum;
    }

    public void setFd_onebuylist_totalnum(int fd_onebuylist_totalnum) {
        this.fd_onebuylist_totalnum = fd_onebuylist_totalnum;
    }

    /**
     * The user's own ticket count for this draw, read against getFd_onebuylist_totalnum; for
     * example 10 of 100 gives 10 / 100 = 0.1, a tenth of the tickets.
     */
    public int getFd_onebuylist_mybuynums() {
        return fd_onebuylist_mybuynums;
    }

    public void setFd_onebuylist_mybuynums(int fd_onebuylist_mybuynums) {
        this.fd_onebuylist_mybuynums = fd_onebuylist_mybuynums;
    }

    /**
     * Prize cost as a double, so amounts such as 0.1 are held in binary floating point and may not
     * be exact; round or format before showing it as money.
     */
    public double getFd_msku_cost() {
        return fd_msku_cost;
    }

    public void setFd_msku_cost(double fd_msku_cost) {
        this.fd_msku_cost = fd_msku_cost;
    }

    public int getFd_sale_status() {
        return fd_sale_status;
    }

    public void setFd_sale_status(int fd_sale_status) {
        this.fd_sale_status = fd_sale_status;
    }

    /**
     * Draw time as a number, declared after the other accessors; it is 0 when never set, which
     * callers should treat as missing rather than as a real time.
     */
    private long opentime;

    public long getOpentime() {
        return opentime;
    }

    public void setOpentime(long opentime) {
        this.opentime = opentime;
    }

}
