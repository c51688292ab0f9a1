/*
 * Callback when a sort-bar entry is chosen, with its index and a descending flag.
 */
package cn.torvozo.msshop.logic.listener;

public interface SortBarListener {
    public void selectSortBar(int index, boolean isDesc);
}
