/*
 * Callback reporting a click on an adapter row, with its position and an action code.
 */
package cn.torvozo.msshop.logic.listener;

public interface IAdapterClickListener {
    void adapterClick(int position, int action);
}
