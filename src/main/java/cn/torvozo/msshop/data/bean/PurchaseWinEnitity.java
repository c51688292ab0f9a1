/*
 * One Serializable type covers the push message, the home-page award list and the win screen, so a
 * given instance may leave the fields of the other uses null. The index, name, winner id and share
 * image can be changed through setters. The winner id has a setter but no getter here.
 */
package cn.torvozo.msshop.data.bean;

import java.io.Serializable;

/**
 * 一元购中奖消息: 推送的内容 (msgtype "1" 为中奖, msgdata 为期ID), 首页的获奖列表 (awardlist),
 * 以及中奖页 PurchaseWinActivity 显示的那一期.
 */
public class PurchaseWinEnitity implements Serializable {

    /**
     * An explicit value stops serialized instances from failing on a computed-UID mismatch.
     */
    private static final long serialVersionUID = 1L;

    /* 推送消息类型, "1" 中奖 */
    private String msgtype;
    /* 推送消息数据: 中奖的一元购期ID */
    private String msgdata;
    /**
     * Title and text of the push message, read only through getters.
     */
    private String msgtitle;
    private String msgcontent;

    /* 一元购期ID */
    private String fd_onebuylist_id;
    /* 第几期 */
    private String fd_onebuylist_index;
    /* 商品名称 */
    private String fd_onebuylist_name;
    /* 中奖用户ID */
    private String fd_onebuylist_awardauthorid;
    /* 中奖用户名 */
    private String username;
    /* 分享图 */
    private String shareImg;

    public String getMsgtype() {
        return msgtype;
    }

    public String getMsgdata() {
        return msgdata;
    }

    public String getMsgtitle() {
        return msgtitle;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public String getFd_onebuylist_id() {
        return fd_onebuylist_id;
    }

    public String getFd_onebuylist_index() {
        return fd_onebuylist_index;
    }

    public void setFd_onebuylist_index(String fd_onebuylist_index) {
        this.fd_onebuylist_index = fd_onebuylist_index;
    }

    public String getFd_onebuylist_name() {
        return fd_onebuylist_name;
    }

    public void setFd_onebuylist_name(String fd_onebuylist_name) {
        this.fd_onebuylist_name = fd_onebuylist_name;
    }

    public void setFd_onebuylist_awardauthorid(String fd_onebuylist_awardauthorid) {
        this.fd_onebuylist_awardauthorid = fd_onebuylist_awardauthorid;
    }

    public String getUsername() {
        return username;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }
}
