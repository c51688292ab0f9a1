/*
 * Shows a paged, pull-to-refresh list of purchase products requested with the sort key
 * "people_desc", as one tab whose list scrolls under a shared header. initView shows the loading
 * layout and posts MSG_BACK_GET_LIST. handleBackgroundMessage turns each background code into
 * getList, whose request callbacks post success or failure UI codes. handleUiMessage then merges
 * parsed items into mDataList (skipping ids already in mIdMap), moves mCurPageIndex and refreshes
 * the adapter. mIsLoading lets only one request run at a time, and every scroll is forwarded to
 * mScrollTabHolder and can trigger an automatic load-more near the end.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.ui.adapter.PurchaseMainAdapter;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseSizeChooseActivity;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.materialrefreshlayout.MaterialRefreshLayout;
import cn.torvozo.msshop.view.materialrefreshlayout.MaterialRefreshListener;
import cn.torvozo.msshop.view.tabHolder.ScrollTabHolderFragment;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ClassName：MainPurchasePageChildPersonFragment.java
 * <p/>
 * Description：抢购购物专区页(子标签页，按人气)
 */
public class MainPurchasePageChildPersonFragment extends ScrollTabHolderFragment implements View.OnClickListener, IAdapterClickListener {

    /**
     * UI消息
     */
    private static final int MSG_BACK_GET_LIST = 1;             // 请求最新列表数据
    /**
     * Background codes 1 to 3 are also passed as the type argument of getList, whose callbacks
     * switch on these same constants to pick the matching UI code.
     */
    private static final int MSG_BACK_LOAD_MORE_LIST = 2;       // 请求更多列表数据
    private static final int MSG_BACK_REFERSH_LIST = 3;         // 刷新请求列表
    /**
     * UI codes 4 to 9 are posted from the request callbacks and consumed by handleUiMessage.
     */
    private static final int MSG_UI_GET_LIST_FAILED = 4;        // 获取失败
    private static final int MSG_UI_GET_LIST_SUCCESS = 5;       // 获取成功
    private static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 6; // 加载更多成功
    private static final int MSG_UI_LOAD_MORE_LIST_FAILED = 7;  // 加载更多失败
    private static final int MSG_UI_REFERSH_LIST_SUCCESS = 8;  // 刷新成功
    private static final int MSG_UI_REFERSH_LIST_FAILED = 9;  // 刷新失败

    /**
     * 控件
     */
    private TipsLayout mTlLoading;                  // loading布局
    private ListView mListView;                     // ListView
    private MaterialRefreshLayout mRefreshLayout;   // 上拉刷新
    private Button mBtnGotoTop;                     // 跳转置顶
    /**
     * 变量
     */
    private final static String ARG_POSITION = "position";
    /**
     * The same list instance is handed to PurchaseMainAdapter, so it is cleared and appended in
     * place rather than replaced.
     */
    private List<PurchaseProductEnitity> mDataList;    // 产品列表
    /**
     * Keys are the onebuylist ids already in mDataList; the value "1" is never read, only key
     * presence matters.
     */
    private Map<String, String> mIdMap;                    // Id列表
    private PurchaseMainAdapter mAdapter;                  // Adapter
    /**
     * Tab index read from the arguments and passed with every scroll report so the holder knows
     * which tab moved.
     */
    private int mPosition;                                 // 当前position
    /**
     * Page number of the next request: starts at 1, rises after each successful first load or
     * load-more, and is reset by a refresh.
     */
    private int mCurPageIndex = 1;                         // 当前页
    /**
     * Set in getList and cleared in every callback; while true, further getList calls return
     * without sending.
     */
    private boolean mIsLoading = false;                    // 是否正在loading

    /**
     * The position goes into the arguments because onCreateView reads it back with getArguments(),
     * which is null for a fragment built without arguments.
     */
    public static MainPurchasePageChildPersonFragment newInstance(int position) {
        MainPurchasePageChildPersonFragment f = new MainPurchasePageChildPersonFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_purchase_page_child, null);
        mPosition = getArguments().getInt(ARG_POSITION);
        initView(rootView);
        // 增加一个占位头
        View placeHolderView = inflater.inflate(R.layout.layout_main_purchase_page_child_head, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        // 增加的占位头高度修改
        placeHolderView.setPadding(0, (ScreenUtil.getScreenWidth() * 500 / 1080) + ScreenUtil.dip2px(136), 0, 0);
        mListView.addHeaderView(placeHolderView);
        mListView.setOnScrollListener(new OnScroll());

        // 触摸列表时同步通知滚动
        if (MainPurchasePageFragment.NEEDS_PROXY) {
            // Reports a scroll with zero counts on every touch; returning false leaves the touch
            // to the list itself.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mScrollTabHolder != null)
                        mScrollTabHolder.onScroll(mListView, 0, 0, 0, mPosition);
                    return false;
                }
            });
        }
        return rootView;
    }

    protected void initView(View view) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mIdMap == null) {
            mIdMap = new HashMap<>();
        }
        // loading
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        // listView
        mListView = (ListView) view.findViewById(R.id.lv_common);
        // 去顶部
        mBtnGotoTop = (Button) view.findViewById(R.id.btn_goto_top);
        mBtnGotoTop.setOnClickListener(this);
        // loading 点击
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        // show(1) is the same state shown before the first request, used here to
                        // retry after show(2) marked a failure.
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                    default:
                        break;
                }
            }
        });
        // 上拉刷新
        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        mRefreshLayout.setLoadMore(true);
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                Log.e("cjl", "refresh refresh");
                sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                Log.e("cjl", "more more");
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });

        // The first page is requested as soon as the view is built; the loading layout stays until
        // the UI success or failure code arrives.
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_top:         // 去顶部
                // Position 0 is the placeholder header, so this scrolls the list to its very top.
                mListView.setSelection(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void adapterClick(int id, int position) {
        switch (id) {
            case R.id.ll_container:         // 跳转详情
                // Opens the detail page only when the item has a non-empty onebuylist id; position
                // indexes mDataList directly.
                if (!StringUtil.isEmpty(mDataList.get(position).getOnebuylist_id())) {
                    Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    it.putExtra("id", mDataList.get(position).getOnebuylist_id());
                    startActivity(it);
                }
                break;
            case R.id.tv_join:              // 选择规格参与
                Intent it = new Intent(getActivity(), PurchaseSizeChooseActivity.class);
                it.putExtra("product", mDataList.get(position));
                startActivity(it);
                break;
            default:
                break;
        }
    }

    private void setAdapter() {
        // The adapter is created once over mDataList; later calls only notify it of changes.
        if (mAdapter == null) {
            mAdapter = new PurchaseMainAdapter(mDataList, this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 拼装请求数据
     *
     * @return
     */
    private String getRequest(boolean isRefresh) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        // A refresh always asks for page 1; the other requests ask for mCurPageIndex.
        String request = helper.getPurchaseAllProduct(isRefresh ? 1 : mCurPageIndex, "people_desc", "");
        return request;
    }

    /**
     * 获取产品列表
     *
     * @param type 1:第一次获取最新列表  2:上拉获取更多列表 3:下拉刷新
     */
    private void getList(final int type) {
        // Drops the call while another request is in flight; there is no queue.
        if (!mIsLoading) {
            mIsLoading = true;
        } else {
            return;
        }
        // type 3 equals MSG_BACK_REFERSH_LIST, so only a refresh requests page 1.
        ApiUtils.sendRequest(getTag(), getRequest(type == 3), new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                mIsLoading = false;

                // Wraps the raw response in the UI success code that matches the request type.
                switch (type) {
                    case MSG_BACK_GET_LIST:                     // 获取列表成功
                    {
                        Message msg = new Message();
                        msg.what = MSG_UI_GET_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                    }
                    break;
                    case MSG_BACK_LOAD_MORE_LIST:               // 获取更多成功
                    {
                        Message msg = new Message();
                        msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                    }
                    break;
                    case MSG_BACK_REFERSH_LIST:                 // 刷新成功
                    {
                        Message msg = new Message();
                        msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                        msg.obj = response;
                        sendUiMessage(msg);
                    }
                    break;
                }
            }

            @Override
            public void onFail(String message) {
                // Failure and error lead to the same failure UI codes, so the UI cannot tell them
                // apart.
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
                }
            }
        });
        return;
    }

    /**
     * 解析返回的list结果
     *
     * @param result
     */
    private void parseRequestListResult(String result, boolean isGetList, boolean refresh) {
        // 刷新需要清空List
        if (refresh) {
            mIdMap.clear();
            mDataList.clear();
            setAdapter();
        }
        List<PurchaseProductEnitity> tempList = HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result);
        // Appends only ids not seen before: if page 1 held ids A and B and page 2 returns B and C,
        // only C is added.
        for (int i = 0; i < tempList.size(); i++) {
            if (!mIdMap.containsKey(tempList.get(i).getOnebuylist_id())) {    // 是否包含
                mIdMap.put(tempList.get(i).getOnebuylist_id(), "1");
                mDataList.add(tempList.get(i));
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_LIST:         // 获取最新列表
                getList(MSG_BACK_GET_LIST);
                break;
            case MSG_BACK_LOAD_MORE_LIST:   // 获取更多列表
                getList(MSG_BACK_LOAD_MORE_LIST);
                break;
            case MSG_BACK_REFERSH_LIST:     // 刷新
                getList(MSG_BACK_REFERSH_LIST);
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_LIST_SUCCESS:   // 获取列表成功
            {
                // After page 1 loads the index becomes 2, so the next load-more asks for page 2.
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), true, false);
                // Loading完毕
                mTlLoading.hide();
                setAdapter();
            }
            break;
            case MSG_UI_LOAD_MORE_LIST_SUCCESS: // 获取更多列表成功
            {
                mCurPageIndex++;
                // Ends the load-more indicator before merging the new page.
                mRefreshLayout.finishRefreshLoadMore();
                parseRequestListResult(msg.obj.toString(), false, false);
                // Runs the item logging in testLog after each successful load-more.
                testLog();
                setAdapter();
            }
            break;
            case MSG_UI_REFERSH_LIST_SUCCESS:   // 刷新列表成功
            {
                // Reset to 1, then moved to 2 only when the refreshed list is not empty; an empty
                // result keeps 1 so the next load-more asks for page 1 again.
                mCurPageIndex = 1;
                parseRequestListResult(msg.obj.toString(), true, true);
                mRefreshLayout.finishRefresh();
                if (mDataList.size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
            }
            break;
            case MSG_UI_GET_LIST_FAILED:        // 获取列表失败
            {
                // show(2) is the failure state whose load-failed click in initView retries the
                // first request.
                mTlLoading.show(2);
            }
            break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:  // 加载更多失败
            {
                showToast("加载失败");
                mRefreshLayout.finishRefreshLoadMore();
                // Re-notifies the adapter with the unchanged list after the indicator is closed.
                setAdapter();
            }
            break;
            case MSG_UI_REFERSH_LIST_FAILED:    // 刷新失败
            {
                mRefreshLayout.finishRefresh();
                showToast("刷新失败");
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When asked for offset 0 and the header is already scrolled off (first visible position 1
        // or more), the list is left where it is.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        // Otherwise puts item 1, the first row after the placeholder header, scrollHeight pixels
        // from the top so this tab lines up with the shared header.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    /**
     * 测试
     */
    private void testLog() {
        // Only when the cached login name equals this fixed value: sums getBuynum over all items
        // and writes the total and item count to the log file.
        if (AppDataCache.getInstance(getActivity()).getLoginname().equals("13800000000")) {
            int price = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                price += mDataList.get(i).getBuynum();
            }
            LogFile.oneBuyFile("main", "当前购买额=" + price + "\n商品数量=" + mDataList.size());
        }
    }

    /**
     * Forwards every scroll to the tab holder and starts a load-more when the list nears its end.
     */
    public class OnScroll implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);

            // 自动加载
            if (totalItemCount >= 20) {
                // 当滑动到最后3列
                if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                    mRefreshLayout.autoRefreshLoadMore();
                }
            }
        }
    }

    /**
     * Left empty; this fragment only reports its own scrolling to mScrollTabHolder and has nothing
     * to do when called back here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }
}
