/*
 * Click callback for a two-level list, giving group and child positions plus an action code.
 */
package cn.torvozo.msshop.logic.listener;

public interface ICategoryClickListener {
    void adapterClick(int groupPosition, int childPosition, int action);
}
