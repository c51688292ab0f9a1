/*
 * The fragment form of the paged list base. It loads T items into a pull-to-refresh ListView
 * through a first load, load-more and pull-down refresh, and it adds item long-click handling and
 * an optional loading dialog. Each trigger posts a background message, handleBackgroundMessage
 * calls getList, and the response callback posts a UI message that handleUiMessage turns into
 * page-index, tips, footer and adapter updates. Subclasses build the request in getRequest, fill
 * getDataList in parseRequestListResult and bind it in setAdapter. showEmptyView lets a subclass
 * replace the list with a no-data tip.
 */
package cn.torvozo.msshop.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshBase;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.List;

public abstract class BaseListFragment<T extends BaseEnitity> extends
        BaseWorkerFragment implements AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener {

    /* 界面Layout初始化变量 */
    protected TipsLayout mTlLoading;
    // 列表
    protected ListView mListView;
    protected LoadMoreFtView mFootview;
    // 刷新列表
    protected PullToRefreshListView mPullRefreshListView;

    // adapter
    protected BaseAdapter mAdapter;

    // 下一次要请求的页码
    protected int mCurPageIndex = 1;

    // 自定义加载对话框
    protected LoadingDialog mLoadingDialog;

    /**
     * 0x101 to 0x103 are background request codes and are also the type argument of getList. 0x104
     * to 0x109 are UI results, one success and one failure for each request type.
     */
    protected static final int MSG_BACK_GET_LIST = 0x101;
    protected static final int MSG_BACK_LOAD_MORE_LIST = 0x102;
    protected static final int MSG_BACK_REFERSH_LIST = 0x103;
    protected static final int MSG_UI_GET_LIST_FAILED = 0x104;
    protected static final int MSG_UI_GET_LIST_SUCCESS = 0x105;
    protected static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 0x106;
    protected static final int MSG_UI_LOAD_MORE_LIST_FAILED = 0x107;
    protected static final int MSG_UI_REFERSH_LIST_SUCCESS = 0x108;
    protected static final int MSG_UI_REFERSH_LIST_FAILED = 0x109;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container. initView runs
        // each time the view is created, and each run starts a new first load.
        View view = inflater.inflate(R.layout.common_base_list, null);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);

        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rlv_common);
        mPullRefreshListView.mMyflag = true;
        // 真正的listview
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null);

        mListView.setOnItemClickListener(this);
        // This fragment registers itself for both click and long-click, so subclasses must supply
        // onItemClick and onItemLongClick.
        mListView.setOnItemLongClickListener(this);
        mListView.setSelector(R.drawable.common_transparent);
        // The footer is built with the host activity's context, so initView must run while the
        // fragment is attached.
        mFootview = new LoadMoreFtView(getActivity());
        mFootview.setText("");
        // A footer retry after a failed load-more repeats load-more for the unchanged page index.
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {

            @Override
            public void loadDataAgain() {
                mFootview.setVisibility(View.VISIBLE);
                // 1: 加载中
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });
        mFootview.setVisibility(View.GONE);
        mListView.addFooterView(mFootview);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
            }
        });

        // Load-more starts when the list view reports its middle item visible. The footer shows
        // the loading status until the result arrives.
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {

            @Override
            public void onMiddleVisible() {
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });

        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // Only the load-failed view's button retries; it shows the loading tip again
                    // and restarts the first load.
                    case R.id.layout_load_faile:
                        // 1: 加载中
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                    default:
                        break;
                }
            }
        });
        // The first load starts right after the views and listeners are wired.
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    /**
     * 设置是否可刷新
     * 
     * @param able
     */
    protected void setRefreshAble(boolean able) {
        mPullRefreshListView.setPullToRefreshEnabled(able);
    }

    /**
     * 显示列表界面没有数据的界面
     * 
     * @param tips
     *            显示的提示
     */
    protected void showEmptyView(String tips) {
        // 5: 没有数据
        mTlLoading.show(5, tips);
    }

    /**
     * 获取列表内容
     * 
     * @param type
     *            获取列表的类型，MSG_BACK_GET_LIST 默认获取, MSG_BACK_LOAD_MORE_LIST 加载更多, MSG_BACK_REFERSH_LIST 下拉刷新
     */
    protected void getList(final int type) {
        // Only a refresh passes true. The first load and load-more both pass false and rely on
        // mCurPageIndex to choose the page.
        String request = getRequest(type == MSG_BACK_REFERSH_LIST);
        // The fragment's tag is used as the request tag. That is the tag given when the fragment
        // was added, or null if none was given.
        ApiUtils.sendRequest(getTag(), request, new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                Message msg = null;
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        msg = new Message();
                        msg.what = MSG_UI_GET_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                        break;
                    case MSG_BACK_LOAD_MORE_LIST:
                        msg = new Message();
                        msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                        break;
                    case MSG_BACK_REFERSH_LIST:
                        msg = new Message();
                        msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFail(String message) {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                        break;
                    case MSG_BACK_LOAD_MORE_LIST:
                        sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
                        break;
                    case MSG_BACK_REFERSH_LIST:
                        sendEmptyUiMessage(MSG_UI_REFERSH_LIST_FAILED);
                        break;
                    default:
                        break;
                }
            }

            // Errors are reported the same way as failures, as one failure message per request
            // type.
            @Override
            public void onError() {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
                        break;
                    case MSG_BACK_LOAD_MORE_LIST:
                        sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
                        break;
                    case MSG_BACK_REFERSH_LIST:
                        sendEmptyUiMessage(MSG_UI_REFERSH_LIST_FAILED);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_LIST:
                getList(MSG_BACK_GET_LIST);
                break;
            case MSG_BACK_LOAD_MORE_LIST:
                getList(MSG_BACK_LOAD_MORE_LIST);
                break;
            case MSG_BACK_REFERSH_LIST:
                getList(MSG_BACK_REFERSH_LIST);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_LIST_FAILED:
                // 2: 加载失败
                mTlLoading.show(2);

                break;
            case MSG_UI_GET_LIST_SUCCESS:
                // The index is incremented before parsing, so after page 1 loads the next request
                // asks for page 2 even if page 1 was empty.
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), false);
                mTlLoading.hide();
                setAdapter();
                break;
            // The footer's status is set to 3 after the adapter is rebound, and its visibility is
            // not changed here.
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), false);
                mPullRefreshListView.onRefreshComplete();
                setAdapter();
                // 3: 隐藏
                mFootview.setStatus(3);
                break;
            // mCurPageIndex is kept so that the footer retry requests the same page; the footer
            // shows the failure status.
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                // 4: 加载更多失败
                mFootview.setStatus(4);
                break;
            case MSG_UI_REFERSH_LIST_SUCCESS:
                // A refresh restarts at page 1 and moves to 2 only if parsing left rows, so an
                // empty result requests page 1 again on load-more.
                mCurPageIndex = 1;
                mPullRefreshListView.onRefreshComplete();
                parseRequestListResult(msg.obj.toString(), true);
                if (getDataList().size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
                break;
            // A failed refresh keeps the current list and index, resets the pull indicator and
            // shows a toast.
            case MSG_UI_REFERSH_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                showToast("刷新失败");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and its reference cleared only while it is showing; a hidden
        // dialog stays referenced.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 传入一个布尔值判断是刷新还是加载更多
     * 
     * @param isRefersh
     *            true代表刷新
     * @return 返回请求参数
     */
    protected abstract String getRequest(boolean isRefersh);

    /**
     * handleUiMessage reads this list's size right after a refresh is parsed, so it must reflect
     * the rows that parseRequestListResult just stored.
     */
    protected abstract List<T> getDataList();

    protected abstract void setAdapter();

    /**
     * 
     * 将返回的json数据解析并设置给dataList adapter.重写这一步主要解决刷新或下拉 两种不同类型的判断
     * 
     * 
     * @param result
     * @param isRefersh
     *            true代表刷新
     */
    protected abstract void parseRequestListResult(String result, boolean isRefersh);

}
