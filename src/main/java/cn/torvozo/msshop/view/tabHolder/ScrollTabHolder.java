/*
 * Contract for an object that takes list scroll events tagged with a page position, and can be
 * told to adjust to a given scroll height.
 */
package cn.torvozo.msshop.view.tabHolder;

import android.widget.AbsListView;

public interface ScrollTabHolder {

    void adjustScroll(int scrollHeight);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);

}
