/*
 * Callback for a click on a tips layout, passing an action code.
 */
package cn.torvozo.msshop.logic.listener;

public interface ITipsLayoutListener {
    void onTipLayoutClick(int action);
}
