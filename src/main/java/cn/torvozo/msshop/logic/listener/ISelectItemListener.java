/*
 * Callback fired once a selection finishes, passing the chosen item's index.
 */
package cn.torvozo.msshop.logic.listener;

/**
 * 选择完毕回调接口
 */
public interface ISelectItemListener {

    void onSelectItem(int index);
}
