/*
 * Mutable view state of one sort-bar entry; every flag starts false, so a new item is unselected,
 * ascending and without an arrow until its setters change it.
 */
package cn.torvozo.msshop.data.bean;

/**
 * 排序栏 SortBarNormal 的一项: 标题, 是否显示升降箭头, 是否选中, 是否降序.
 */
public class SortTypeBean {

    private String title;
    private boolean showArrow;
    private boolean select;
    /**
     * True means descending; false, the default, means ascending.
     */
    private boolean down;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowArrow() {
        return showArrow;
    }

    public void setShowArrow(boolean showArrow) {
        this.showArrow = showArrow;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
