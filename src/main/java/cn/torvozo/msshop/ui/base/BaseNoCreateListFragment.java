/*
 * Runs a paged list with pull-to-refresh inside a fragment whose subclass supplies the root view
 * and calls initView. Each of the three background codes leads to getList, which sends one request
 * through ApiUtils and answers with a matching success or failure UI message. handleUiMessage then
 * parses the text, moves mCurPageIndex and redraws through setAdapter. Subclasses build the
 * request in getRequest, fill their own list in parseRequestListResult and expose it through
 * getDataList. The mIsLoading flag keeps at most one request in flight.
 */
package cn.torvozo.msshop.ui.base;

import android.os.Message;
import android.util.Log;
import android.view.View;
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

public abstract class BaseNoCreateListFragment<T extends BaseEnitity> extends BaseWorkerFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected PullToRefreshListView mPullRefreshListView;
    protected LoadingDialog mLoadingDialog;
    protected TipsLayout mTlLoading;
    protected BaseAdapter mAdapter;
    protected ListView mListView;
    protected LoadMoreFtView mFootview;
    /**
     * Changed only in handleUiMessage: a first-load or load-more success adds one, so the first
     * page plus two more pages leave 4; a refresh success resets it to 1 and adds one only when
     * the list is non-empty.
     */
    protected int mCurPageIndex = 1; // 当前页码索引

    /**
     * Codes 1 to 3 ask for a request and are read by handleBackgroundMessage; codes 4 to 9 carry
     * outcomes to handleUiMessage, and getList maps each request code to its own success and
     * failure code.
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
     * While true, getList sends nothing and posts no UI message, so a gesture made during another
     * request gets no reply.
     */
    private boolean mIsLoading = false;

    /**
     * The view must hold R.id.tl_loading and R.id.rlv_common, because every later step
     * dereferences them; the last two lines start the first load.
     */
    protected void initView(View view) {
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rlv_common);
        mPullRefreshListView.mMyflag = true;
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setSelector(R.drawable.common_transparent);
        // A new footer is made on each call and stays hidden until a load-more starts. It is added
        // here, before any setAdapter call, because ListView on older Android releases accepts
        // footers only before an adapter is attached.
        mFootview = new LoadMoreFtView(getActivity());
        mFootview.setText("");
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
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                sendEmptyBackgroundMessage(BaseNoCreateListFragment.MSG_BACK_REFERSH_LIST);
            }
        });
        // Shows the footer with status 1 before asking for the next page; handleUiMessage later
        // sets status 3 on success or 4 on failure.
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
            @Override
            public void onMiddleVisible() {
                Log.e("dbgdbg", "触发加载更多");
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1);
                sendEmptyBackgroundMessage(BaseNoCreateListFragment.MSG_BACK_LOAD_MORE_LIST);
            }
        });
        // Only the R.id.layout_load_faile id restarts the first load, using the same show(1) and
        // MSG_BACK_GET_LIST pair as the end of initView.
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

    protected void setRefreshAble(boolean able) {
        mPullRefreshListView.setPullToRefreshEnabled(able);
    }

    protected void showEmptyView(String strHint) {
        mTlLoading.show(5, strHint);
    }

    protected abstract void setAdapter();

    /**
     * getRequest gets true only for a refresh. The response text travels as Message.obj. onFail
     * and onError post the same failure code, so handleUiMessage cannot tell them apart. A type
     * outside the three codes still sends a request but posts nothing.
     */
    protected void getList(final int type) {
        if (!mIsLoading) {
            mIsLoading = true;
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

    protected abstract String getRequest(boolean isRefresh);

    protected abstract void parseRequestListResult(String result, boolean isClear);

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
                // The first page is parsed with isClear false, then the tips layout is hidden and
                // the adapter set.
                parseRequestListResult(msg.obj.toString(), false);
                mTlLoading.hide();
                setAdapter();
                break;
            case MSG_UI_GET_LIST_FAILED:
                mTlLoading.show(2);
                break;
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
            // The index is reset before parsing and counted after it, so the size check sees the
            // refreshed list: ten items leave the index at 2, none leave it at 1.
            case MSG_UI_REFERSH_LIST_SUCCESS:
                mCurPageIndex = 1;
                mPullRefreshListView.onRefreshComplete();
                parseRequestListResult(msg.obj.toString(), true);
                if (getDataList().size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
                break;
            // A failed refresh only ends the pull indicator and toasts, leaving the list and index
            // as they were.
            case MSG_UI_REFERSH_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                showToast("刷新失败");
                break;
            default:
                break;
        }
    }

    /**
     * Closes a loading dialog still on screen when the fragment is destroyed; this class never
     * assigns mLoadingDialog, so it stays null unless a subclass sets it.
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
