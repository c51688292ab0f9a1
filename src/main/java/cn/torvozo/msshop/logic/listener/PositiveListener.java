/*
 * Callback invoked when the positive button is clicked.
 */
package cn.torvozo.msshop.logic.listener;

public interface PositiveListener {

    /**
     * 点击按钮回调
     */
    public void onPositive();

}
