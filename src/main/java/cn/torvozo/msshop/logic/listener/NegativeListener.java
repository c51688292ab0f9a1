/*
 * Callback invoked when the negative button is clicked.
 */
package cn.torvozo.msshop.logic.listener;

public interface NegativeListener {

    /**
     * 点击按钮回调
     */
    public void onNegative();

}
