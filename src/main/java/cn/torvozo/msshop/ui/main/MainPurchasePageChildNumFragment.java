/*
 * Shows one tab's paged product list inside a scroll-tab container, loading pages from the server
 * and appending them without duplicates. Each load is requested by posting a MSG_BACK_* code;
 * handleBackgroundMessage turns it into getList, which sends the HTTP request and reports the
 * outcome as a MSG_UI_* message. handleUiMessage then updates the page counter and the list, and
 * stops the loading or refresh indicator. mDataList is shared with the adapter, so every change to
 * it is followed by setAdapter to redraw the list. Scroll and touch events are forwarded to
 * mScrollTabHolder so the shared header can follow this list.
 */
package cn.torvozo.msshop.ui.main;

import android.annotation.SuppressLint;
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
 * Clicks on list rows come back through adapterClick, because the adapter is built with this
 * fragment as its listener.
 */
public class MainPurchasePageChildNumFragment extends ScrollTabHolderFragment implements View.OnClickListener, IAdapterClickListener {
    /**
     * Bundle key for the tab index; newInstance writes it and onCreateView reads it.
     */
    private final static String ARG_POSITION = "position";
    private ListView mListView;
    /**
     * Tab index passed to every mScrollTabHolder.onScroll call so the holder knows which page
     * scrolled.
     */
    private int mPosition;
    private List<PurchaseProductEnitity> mDataList;
    private PurchaseMainAdapter mAdapter;
    private TipsLayout mTlLoading;

    /**
     * Ids already in mDataList, used to drop repeats when a page overlaps earlier ones; the value
     * is always "1" and only the keys matter.
     */
    private Map<String, String> mIdMap;
    private Button mBtnGotoTop;
    // 刷新，加载
    private MaterialRefreshLayout mRefreshLayout;
    /**
     * Codes 1 to 3 ask for a load and go through handleBackgroundMessage; codes 4 to 9 carry the
     * result to handleUiMessage.
     */
    private final static int MSG_BACK_GET_LIST = 1;
    private final static int MSG_BACK_LOAD_MORE_LIST = 2;
    private final static int MSG_BACK_REFERSH_LIST = 3;
    private final static int MSG_UI_GET_LIST_FAILED = 4;
    private final static int MSG_UI_GET_LIST_SUCCESS = 5;
    private final static int MSG_UI_LOAD_MORE_LIST_SUCCESS = 6;
    private final static int MSG_UI_LOAD_MORE_LIST_FAILED = 7;
    private final static int MSG_UI_REFERSH_LIST_SUCCESS = 8;
    private final static int MSG_UI_REFERSH_LIST_FAILED = 9;

    /**
     * Next page number to request; it starts at 1 and goes up by one after each successful initial
     * load or load-more.
     */
    private int mCurPageIndex = 1;
    /**
     * Set while a request is in flight, so at most one list request runs at a time.
     */
    private boolean mIsLoading = false;

    public MainPurchasePageChildNumFragment() {
    }

    /**
     * Always create the fragment here: onCreateView reads the position from getArguments(), which
     * is null when only the empty constructor is used.
     */
    public static MainPurchasePageChildNumFragment newInstance(int position) {
        MainPurchasePageChildNumFragment f = new MainPurchasePageChildNumFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_page_child, null);

        mPosition = getArguments().getInt(ARG_POSITION);

        initView(view);

        // 添加batch
        final View placeHolderView = inflater.inflate(R.layout.layout_main_purchase_page_child_head, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        // The top padding makes room for the shared header that sits over the list. For example,
        // on a screen 720 px wide, 720 * 500 / 1080 = 333 by integer division, plus dip2px(136).
        placeHolderView.setPadding(0, ScreenUtil.getScreenWidth() * 500 / 1080
                + ScreenUtil.dip2px(16 + 120), 0, 0);
        mListView.addHeaderView(placeHolderView);

        mListView.setOnScrollListener(new OnScroll());

        if (MainPurchasePageFragment.NEEDS_PROXY) {
            // Every touch sends a scroll notification with zero counts. It returns false, so the
            // ListView still handles the touch itself.
            mListView.setOnTouchListener(new ListView.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (null != mScrollTabHolder) {
                        mScrollTabHolder.onScroll(mListView, 0, 0, 0, mPosition);
                    }
                    return false;
                }
            });
        }

        return view;
    }

    /**
     * The lists are created only when missing, so data already held by this instance is kept when
     * the view is built again. The initial load starts each time this runs.
     */
    protected void initView(View view) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        if (mIdMap == null) {
            mIdMap = new HashMap<>();
        }

        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mListView = (ListView) view.findViewById(R.id.lv_common);
        mBtnGotoTop = (Button) view.findViewById(R.id.btn_goto_top);
        mBtnGotoTop.setOnClickListener(this);

        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        // Retrying the failed first load shows the same tips state as the first
                        // attempt, then requests the list again.
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                }
            }
        });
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

        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_top:
                // Position 0 is the header placeholder, so this scrolls to the very top.
                mListView.setSelection(0);
                break;
        }
    }

    @Override
    public void adapterClick(int id, int position) {
        switch (id) {
            case R.id.ll_container:
                // The detail page opens only for rows whose onebuylist_id is not empty. position
                // indexes mDataList directly.
                if (!StringUtil.isEmpty(mDataList.get(position).getOnebuylist_id())) {
                    Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    it.putExtra("id", mDataList.get(position).getOnebuylist_id());
                    startActivity(it);
                }
                break;
            case R.id.tv_join: {
                // 抢购选择尺码页面
                Intent it = new Intent(getActivity(), PurchaseSizeChooseActivity.class);
                // The whole product entity is passed as the "product" extra, not just its id.
                it.putExtra("product", mDataList.get(position));
                startActivity(it);
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
    }


    /**
     * Lines the list up with the shared header's current offset by placing row 1 (the first item
     * after the header) scrollHeight pixels from the top. It skips this only when scrollHeight is
     * 0 and the list has already scrolled past the header. For example, with a scrollHeight of 0
     * and a first visible position of 3, the list stays where it is.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
        if (scrollHeight != 0 || mListView.getFirstVisiblePosition() < 1) {
            mListView.setSelectionFromTop(1, scrollHeight);
        }
    }

    public class OnScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount,
                        mPosition);
            }

            // Automatic load-more starts only once at least 20 rows exist (header included) and
            // the last visible row is within the final three. For example, total 20, first 14,
            // visible 4: 18 > 17, so it loads.
            if (totalItemCount >= 20) {
                if (firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                    mRefreshLayout.autoRefreshLoadMore();
                }
            }
        }
    }

    /**
     * The adapter is built once around mDataList itself. Later calls only notify it, so changes to
     * the list appear after the next call.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseMainAdapter(mDataList, this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * A refresh always asks for page 1; other loads ask for mCurPageIndex. The other two arguments
     * are fixed.
     */
    private String getRequest(boolean refresh) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        String request = helper.getPurchaseAllProduct((refresh ? 1 : mCurPageIndex),
                "open_desc", "");
        return request;
    }

    private void getList(final int type) {
        // While a request is running, initial and load-more requests are dropped. A refresh
        // instead gets an immediate failure, so its spinner still stops.
        if (!mIsLoading) {
            mIsLoading = true;
            ApiUtils.sendRequest(getTag(), getRequest(type == MSG_BACK_REFERSH_LIST ? true : false), new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    // The flag is cleared on every outcome (success, fail or error) before the
                    // result is posted, so the next request can go ahead.
                    mIsLoading = false;
                    switch (type) {
                        case MSG_BACK_GET_LIST:
                            Message msg = new Message();
                            msg.what = MSG_UI_GET_LIST_SUCCESS;
                            msg.obj = response;
                            sendUiMessage(msg);
                            break;
                        case MSG_BACK_LOAD_MORE_LIST:
                            Message loadMsg = new Message();
                            loadMsg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                            loadMsg.obj = response;
                            sendUiMessage(loadMsg);
                            break;
                        case MSG_BACK_REFERSH_LIST:
                            Message refershMsg = new Message();
                            refershMsg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                            refershMsg.obj = response;
                            sendUiMessage(refershMsg);
                            break;
                    }
                }

                @Override
                public void onFail(String message) {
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
        } else if (type == MSG_BACK_REFERSH_LIST) {
            sendEmptyUiMessage(MSG_UI_REFERSH_LIST_FAILED);
        }
    }

    /**
     * On refresh, the id set and the list are emptied and the adapter is told before the new page
     * is parsed. Parsed items are then appended in order, and any id already seen is skipped.
     */
    private void parseRequestListResult(String result, boolean isGetList, boolean refresh) {
        if (refresh) {
            mIdMap.clear();
            mDataList.clear();
            setAdapter();
        }
        List<PurchaseProductEnitity> tempList = HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result);
        for (int i = 0; i < tempList.size(); i++) {
            if (!mIdMap.containsKey(tempList.get(i).getOnebuylist_id())) {
                mIdMap.put(tempList.get(i).getOnebuylist_id(), "1");
                mDataList.add(tempList.get(i));
            }
        }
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
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_LIST_FAILED:
                mTlLoading.show(2);
                break;
            case MSG_UI_GET_LIST_SUCCESS:
                // The page is counted as loaded before parsing, so the next load-more asks for the
                // following page.
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), true, false);
                mTlLoading.hide();
                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex++;
                mRefreshLayout.finishRefreshLoadMore();
                parseRequestListResult(msg.obj.toString(), false, false);
                testLog();
                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                // On failure the page counter stays the same, so the next load-more asks for the
                // same page again.
                showToast("加载失败");
                mRefreshLayout.finishRefreshLoadMore();
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_SUCCESS:
                // A refresh loads page 1. The counter moves to 2 only if that page added rows; for
                // an empty result it stays at 1, so the next load asks for page 1 again.
                mCurPageIndex = 1;
                parseRequestListResult(msg.obj.toString(), true, true);
                mRefreshLayout.finishRefresh();
                if (mDataList.size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_FAILED:
                // No list update here, so the rows shown before the refresh stay as they were.
                mRefreshLayout.finishRefresh();
                showToast("刷新失败");
                break;
        }
    }

    /**
     * Writes a log entry only for one specific login name. It sums getBuynum over every row in
     * mDataList and records that total with the row count.
     */
    private void testLog() {
        if (AppDataCache.getInstance(getActivity()).getLoginname().equals("13800000000")) {
            int price = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                price = price + mDataList.get(i).getBuynum();
            }

            LogFile.oneBuyFile("main", "当前购买额=" + price + "\n商品数量=" + mDataList.size());
        }
    }
}
