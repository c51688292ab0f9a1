/*
 * Pull-list callbacks for refresh, load-more and pre-load-more, each given the ListView involved.
 */
package cn.torvozo.msshop.logic.listener;

import android.widget.ListView;

public interface OnRefreshListener {
    public void onLoadMore(ListView listView);

    public void onRefresh(ListView listView);

    public void onPreLoadMore(ListView listView);
}
