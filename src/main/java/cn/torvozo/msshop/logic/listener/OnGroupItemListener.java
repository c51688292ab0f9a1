package cn.torvozo.msshop.logic.listener;

/**
 * 购物车的事件回调接口
 */
public interface OnGroupItemListener {

    /**
     * @param groupPosition 实际店铺的下标
     * @param position 该店铺下商品列表的下标
     * @param isChecked 该商品是否选中
     */
    void onselectedGroup(int groupPosition, int position, boolean isChecked);
}
