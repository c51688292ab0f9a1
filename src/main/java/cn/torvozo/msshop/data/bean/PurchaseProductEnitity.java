/*
 * Holds one row of a draw product list. It carries product data, ticket counts, open time and
 * winner details, several ids, and order fields such as the order state, an address value and an
 * award id. Some fields (mproid, onebuylist_mproid, awardid, ispost) are declared beside or after
 * their accessors, but each pair only reads or writes its own field. statetime and statems start
 * at 0 explicitly, the same value an int gets by default.
 */
package cn.torvozo.msshop.data.bean;

import cn.torvozo.msshop.ui.base.BaseEnitity;

/**
 * 一元购商品实体
 */
public class PurchaseProductEnitity extends BaseEnitity {

    /**
     * 数据状态  001（开奖中）002（待揭晓）003（已开奖）101 待发货  102确认收货
     */
    private int statetime = 0;

    /**
     * 毫秒
     */
    private int statems = 0;

    /**
     * Java serialization compares this number with the one in a stored copy; changing it makes
     * earlier stored copies unreadable.
     */
    private static final long serialVersionUID = 2073651262418596877L;
    /*商品名称*/
    private String name;
    /*商品剩余数量*/
    private int totalnum;
    /*可以参与一元购的数量*/
    private int buynum;
    /*商品图片*/
    private String pic;
    /*开奖时间*/
    private String opentime;
    /*中奖码*/
    private String awardcode;
    /*所有用户参与数*/
    private int allbuynum;
    /*中奖用户id*/
    private String awardauthorid;
    /*中奖用户名*/
    private String username;
    /**
     * listid, onebuylist_id, onebuyid, onebuylist_mproid, mproid and awardid are six separate
     * string ids with no link kept between them, so each must be set from its own source value.
     */
    private String listid;      //一元购id

    /*状态（001  002  003）*/
    private int state;
    /*晒单id*/
    private String onebuylist_id;
    /*晒图*/
    private String shareImg;
    /*日期*/
    private String createdate;
    private String onebuyid;

    /**
     * 所有订单都确定收货
     */
    private int index;

    /**
     * 订单参与总次数
     */
    private int awardallbuynum;
    /**
     * 订单状态
     */
    private String order_state;

    public String getOnebuyid() {
        return onebuyid;
    }

    public void setOnebuyid(String onebuyid) {
        this.onebuyid = onebuyid;
    }

    public String getMproid() {
        return mproid;
    }

    public void setMproid(String mproid) {
        this.mproid = mproid;
    }

    private String mproid;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getOnebuylist_id() {
        return onebuylist_id;
    }

    public void setOnebuylist_id(String onebuylist_id) {
        this.onebuylist_id = onebuylist_id;
    }

    public String getOnebuylist_mproid() {
        return onebuylist_mproid;
    }

    public void setOnebuylist_mproid(String onebuylist_mproid) {
        this.onebuylist_mproid = onebuylist_mproid;
    }

    /*开奖列表id*/
    private String onebuylist_mproid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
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

    public int getAllbuynum() {
        return allbuynum;
    }

    public void setAllbuynum(int allbuynum) {
        this.allbuynum = allbuynum;
    }

    public String getAwardauthorid() {
        return awardauthorid;
    }

    public void setAwardauthorid(String awardauthorid) {
        this.awardauthorid = awardauthorid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * statems is an int, so a millisecond count above 2147483647, about 24.8 days, cannot be held
     * without overflow.
     */
    public int getStatems() {
        return statems;
    }

    public void setStatems(int statems) {
        this.statems = statems;
    }

    /**
     * state is an int code; the field comment lists 001, 002 and 003, which an int holds as 1, 2
     * and 3.
     */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Plain int that defaults to 0 when never set.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getAwardallbuynum() {
        return awardallbuynum;
    }

    public void setAwardallbuynum(int awardallbuynum) {
        this.awardallbuynum = awardallbuynum;
    }

    /**
     * order_state is a String while state and statetime are ints, so compare it with equals rather
     * than ==, and expect null when unset.
     */
    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    /**
     * The field comment lists draw codes 001 to 003 and order codes 101 and 102; as ints they are
     * 1 to 3 and 101 and 102, so a range check on the value separates the two groups.
     */
    public int getStatetime() {
        return statetime;
    }

    public void setStatetime(int statetime) {
        this.statetime = statetime;
    }

    public String getListid() {
        return listid;
    }

    public void setListid(String listid) {
        this.listid = listid;
    }

    private String awardid;

    public String getAwardid() {
        return awardid;
    }

    public void setAwardid(String awardid) {
        this.awardid = awardid;
    }

    /**
     * Plain int declared after its accessors; it is 0 until set.
     */
    public int getIspost() {
        return ispost;
    }

    public void setIspost(int ispost) {
        this.ispost = ispost;
    }

    private int ispost;


}
