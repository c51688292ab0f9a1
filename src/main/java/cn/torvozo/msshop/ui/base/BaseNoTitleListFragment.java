/*
 * Runs a paged list with pull-to-refresh inside a fragment that inflates its own layout in
 * onCreateView. initView wires the list, footer and tips layout, then posts the first background
 * request. handleBackgroundMessage passes each background code to getList. getList sends one
 * request through ApiUtils and turns the callback into a success or failure UI message for
 * handleUiMessage. There the response is parsed by the subclass, mCurPageIndex is moved and
 * setAdapter redraws. mIsLoading and mCurPageIndex are the state these steps share.
 */
package cn.torvozo.msshop.ui.base;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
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

public abstract class BaseNoTitleListFragment<T extends BaseEnitity> extends BaseWorkerFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected PullToRefreshListView mPullRefreshListView;
    protected LoadingDialog mLoadingDialog;
    protected TipsLayout mTlLoading;
    protected BaseAdapter mAdapter;
    protected ListView mListView;
    protected LoadMoreFtView mFootview;
    /**
     * Starts at 1. A first-load or load-more success adds one, so after the first page and one
     * more page it reads 3. A refresh success puts it back to 1, and to 2 only when the refreshed
     * list has items.
     */
    protected int mCurPageIndex = 1; // 当前页码索引

    /**
     * The first three codes request work through the background handler; the rest report results
     * to handleUiMessage, one success and one failure code per request kind.
     */
    protected static final int MSG_BACK_GET_LIST = 1;
    protected static final int MSG_BACK_LOAD_MORE_LIST = 2;
    protected static final int MSG_BACK_REFERSH_LIST = 3;
    protected static final int MSG_UI_GET_LIST_FAILED = 4;
    protected static final int MSG_UI_GET_LIST_SUCCESS = 5;
    protected static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 6;
    protected static final int MSG_UI_LOAD_MORE_LIST_FAILED = 7;
    protected static final int MSG_UI_REFERSH_LIST_SUCCESS = 8;
    protected static final int MSG_UI_REFERSH_LIST_FAILED = 9;

    /**
     * Raised before a request and lowered in every callback; a getList call while it is raised is
     * dropped with no UI reply.
     */
    private boolean mIsLoading = false;

    /**
     * Inflating without a parent and calling initView here means the first request is posted while
     * the view is being created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_base_no_title_list, null);
        initView(view);
        return view;
    }

    protected void initView(View view) {
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rlv_common);
        mPullRefreshListView.mMyflag = true;
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setSelector(R.drawable.common_transparent);
        // The footer stays hidden until a load-more begins. It is attached before any setAdapter
        // call, since ListView on older Android releases takes footers only before an adapter is
        // set.
        mFootview = new LoadMoreFtView(getActivity());
        mFootview.setText("");
        // Retries only the load-more request, not the first load, and shows the footer again with
        // status 1.
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                // 重新加载数据
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });
        // 默认不显示footview
        mFootview.setVisibility(View.GONE);
        // 开始时先加载footview
        mListView.addFooterView(mFootview);
        // Pull-to-refresh is the only path that makes getList pass true to getRequest.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                sendEmptyBackgroundMessage(BaseNoTitleListFragment.MSG_BACK_REFERSH_LIST);
            }
        });
        // Shows the footer in status 1 and requests the next page; success later sets status 3 and
        // failure status 4.
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
            @Override
            public void onMiddleVisible() {
                Log.e("dbgdbg", "触发加载更多");
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(BaseNoTitleListFragment.MSG_BACK_LOAD_MORE_LIST);
            }
        });
        // A click on R.id.layout_load_faile repeats the first load with the same steps that end
        // initView; any other id does nothing.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int id) {
                switch (id) {
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                    default:
                        break;
                }
            }
        });
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    /**
     * 设置是否支持上下拉更新
     *
     * @param able
     */
    protected void setRefreshAble(boolean able) {
        mPullRefreshListView.setPullToRefreshEnabled(able);
    }

    protected void showEmptyView(String strHint) {
        mTlLoading.show(5, strHint);
    }

    /**
     * 设置适配器
     */
    protected abstract void setAdapter();

    protected void getList(final int type) {
        if (!mIsLoading) {
            mIsLoading = true;
            // Only a refresh passes true to getRequest; the first load and load-more both pass
            // false. Success hands the raw response string to the UI side through Message.obj.
            ApiUtils.sendRequest(getTag(), getRequest(type == MSG_BACK_REFERSH_LIST), new ResponseListener() {
                @Override
                public void onSuccess(String result) {
                    mIsLoading = false;
                    switch (type) {
                        case MSG_BACK_GET_LIST:
                            Message sMsg = new Message();
                            sMsg.what = MSG_UI_GET_LIST_SUCCESS;
                            sMsg.obj = result;
                            sendUiMessage(sMsg);
                            break;
                        case MSG_BACK_LOAD_MORE_LIST:
                            Message lMsg = new Message();
                            lMsg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                            lMsg.obj = result;
                            sendUiMessage(lMsg);
                            break;
                        case MSG_BACK_REFERSH_LIST:
                            Message rMsg = new Message();
                            rMsg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                            rMsg.obj = result;
                            sendUiMessage(rMsg);
                            break;
                        default:
                            break;
                    }
                }

                // onFail and onError post the same failure code, so the UI side treats a server
                // failure and an error alike.
                @Override
                public void onFail(String result) {
                    mIsLoading = false;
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

                @Override
                public void onError() {
                    mIsLoading = false;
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
    }

    /**
     * 获取到请求的方法
     *
     * @param isRefresh 是否刷新
     */
    protected abstract String getRequest(boolean isRefresh);

    /**
     * 解析数据
     *
     * @param result  数据
     * @param isClear 加载更多 / 刷新 是将结果添加到原结果集末尾 还是 清空集合之后在添加
     */
    protected abstract void parseRequestListResult(String result, boolean isClear);

    /**
     * 返回集合
     *
     * @return 集合
     */
    protected abstract List<T> getDataList();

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
            case MSG_UI_GET_LIST_SUCCESS:
                // 初始化成功
                mCurPageIndex++;
                // The first page is parsed in append mode, then the tips layout is hidden and the
                // adapter is set.
                parseRequestListResult(msg.obj.toString(), false);
                mTlLoading.hide();
                setAdapter();
                break;
            case MSG_UI_GET_LIST_FAILED:
                mTlLoading.show(2);
                break;
            // The index rises before parsing, even if the new page turns out empty.
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), false);
                mPullRefreshListView.onRefreshComplete();
                setAdapter();
                mFootview.setStatus(3);
                break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                mFootview.setStatus(4);
                break;
            // The index is reset before parsing in clear mode, then counted only if items came
            // back: a refresh with eight items leaves 2, an empty one leaves 1.
            case MSG_UI_REFERSH_LIST_SUCCESS:
                mCurPageIndex = 1;
                mPullRefreshListView.onRefreshComplete();
                parseRequestListResult(msg.obj.toString(), true);
                if (getDataList().size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
                break;
            // A failed refresh keeps the old list and page index and only stops the pull
            // indicator.
            case MSG_UI_REFERSH_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                showToast("刷新失败");
                break;
            default:
                break;
        }
    }

    /**
     * Dismisses a dialog still on screen when the fragment is destroyed; nothing here assigns
     * mLoadingDialog, so it is null unless a subclass sets it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }
}
