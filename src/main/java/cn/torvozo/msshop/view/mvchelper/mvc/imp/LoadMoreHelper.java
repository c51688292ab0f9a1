package cn.torvozo.msshop.view.mvchelper.mvc.imp;

import android.widget.AbsListView;
import android.widget.ListView;

import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;

/**
 * The footer of a paged list, telling the state of the next page: more to come, loading, failed
 * (tap to try again) or all loaded.
 */
public class LoadMoreHelper {

    private LoadMoreFtView mFooter;

    public void init(AbsListView listView, LoadMoreFtView.LoadAgain onClickLoadMore) {
        mFooter = new LoadMoreFtView(listView.getContext());
        mFooter.setmLoadagain(onClickLoadMore);
        if (listView instanceof ListView) {
            ((ListView) listView).addFooterView(mFooter, null, false);
        } else if (listView instanceof GridViewWithHeaderAndFooter) {
            ((GridViewWithHeaderAndFooter) listView).addFooterView(mFooter);
        }
    }

    public void showNormal() {
        setStatus(LoadMoreFtView.NOR);
    }

    public void showLoading() {
        setStatus(LoadMoreFtView.LOAD);
    }

    public void showFail() {
        setStatus(LoadMoreFtView.BAD);
    }

    public void showNomore() {
        setStatus(LoadMoreFtView.FINISH);
    }

    private void setStatus(int status) {
        // a content that is no list has no footer
        if (mFooter != null) {
            mFooter.setStatus(status);
        }
    }
}
