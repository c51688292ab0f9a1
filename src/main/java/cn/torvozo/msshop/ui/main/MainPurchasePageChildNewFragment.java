/*
 * Shows a paged, pull-to-refresh list of purchase products below a header placeholder, and shares
 * its scroll position with a tab holder. Each load starts as a background message (first page,
 * load more or refresh), which handleBackgroundMessage turns into getList. getList sends one
 * request at a time and forwards the response or failure as a UI message. handleUiMessage then
 * merges the parsed items into mDataList, skipping duplicate ids tracked in mIdMap, advances
 * mCurPageIndex and notifies the adapter. Scrolling near the end triggers load-more, and row taps
 * open a detail or size-choice screen.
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

public class MainPurchasePageChildNewFragment extends ScrollTabHolderFragment
        implements View.OnClickListener, IAdapterClickListener {
    /**
     * Key under which newInstance stores the tab position; onCreateView reads it back, so the
     * fragment must be built through newInstance.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Background codes 1 to 3 name the three load kinds; getList carries the same code into its
     * callbacks to choose the matching UI message.
     */
    private static final int MSG_BACK_GET_LIST = 1;
    private static final int MSG_BACK_LOAD_MORE_LIST = 2;
    private static final int MSG_BACK_REFERSH_LIST = 3;

    /**
     * UI codes: one success and one failure per load kind, all consumed by handleUiMessage.
     */
    private static final int MSG_UI_GET_LIST_FAILED = 4;
    private static final int MSG_UI_GET_LIST_SUCCESS = 5;
    private static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 6;
    private static final int MSG_UI_LOAD_MORE_LIST_FAILED = 7;
    private static final int MSG_UI_REFERSH_LIST_SUCCESS = 8;
    private static final int MSG_UI_REFERSH_LIST_FAILED = 9;

    /**
     * Backing list handed to the adapter and mutated in place, so notifyDataSetChanged is enough
     * to show changes.
     */
    private List<PurchaseProductEnitity> mDataList;
    /**
     * Next page to request. It only advances on success, so a failed load-more retries the same
     * page.
     */
    private int mCurPageIndex = 1;
    /**
     * Ids already present in mDataList. Only key presence matters; the stored value is never read.
     */
    private Map<String, String> mIdMap;

    private MaterialRefreshLayout mRefreshLayout;
    private Button mBtnGotoTop;
    private TipsLayout mTlLoading;
    private ListView mListView;
    private PurchaseMainAdapter mAdapter;

    public static MainPurchasePageChildNewFragment newInstance(int position) {
        MainPurchasePageChildNewFragment f = new MainPurchasePageChildNewFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    /**
     * Tab index reported with every scroll callback so the holder knows which page moved.
     */
    private int mPosition;
    /**
     * Set while a request is outstanding; getList silently drops any load asked for meanwhile, so
     * a refresh during a load-more is ignored.
     */
    private boolean mIsLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase_page_child, null);
        mPosition = getArguments().getInt(ARG_POSITION);
        initView(view);

        // The placeholder reserves room for the shared header: its top padding is width*500/1080
        // plus 136dp, e.g. 333 px plus 136dp on a 720 px wide screen, using integer division.
        View placeHolderView = inflater.inflate(R.layout.layout_main_purchase_page_child_head, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        placeHolderView.setPadding(0, ScreenUtil.getScreenWidth() * 500 / 1080 + ScreenUtil.dip2px(136.0F), 0, 0);
        mListView.addHeaderView(placeHolderView);

        mListView.setOnScrollListener(new OnScroll());
        // When proxying is needed, each touch reports a zero-position scroll to the holder;
        // returning false lets the list still handle the touch itself.
        if (MainPurchasePageFragment.NEEDS_PROXY) {
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mScrollTabHolder != null) {
                        mScrollTabHolder.onScroll(mListView, 0, 0, 0, mPosition);
                    }
                    return false;
                }
            });
        }

        return view;
    }

    protected void initView(View view) {
        // Collections are created only once, so data survives a recreated view; the load sent at
        // the end of initView then asks for mCurPageIndex, not page 1.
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
                        // Retry after a failed first load: switch the tips layout back to state 1
                        // and queue the first-page load again.
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                }
            }
        });

        // load more
        mRefreshLayout = (MaterialRefreshLayout) view.findViewById(R.id.refresh);
        // Enables the bottom load-more gesture alongside pull-to-refresh; both only queue
        // background messages.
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

        // Initial load: show tips state 1 and request the current page; handleUiMessage later
        // hides the layout or shows state 2.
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
                // Position indexes mDataList directly, not the ListView, whose position 0 is the
                // header. Rows with an empty id open nothing.
                if (!StringUtil.isEmpty(mDataList.get(position).getOnebuylist_id())) {
                    Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    it.putExtra("id", mDataList.get(position).getOnebuylist_id());
                    startActivity(it);
                }
                break;
            case R.id.tv_join:
                Intent it = new Intent(getActivity(), PurchaseSizeChooseActivity.class);
                // The whole entity travels as an extra, so the size-choice screen gets the item
                // without another lookup.
                it.putExtra("product", mDataList.get(position));
                startActivity(it);
                break;
        }
    }

    private void setAdapter() {
        // The adapter is created on the first call and bound to mDataList; every later call only
        // notifies it.
        if (mAdapter == null) {
            mAdapter = new PurchaseMainAdapter(mDataList, this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }

    private String getRequest(boolean refresh) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        // A refresh always asks for page 1; other loads ask for mCurPageIndex, sorted by the fixed
        // "create_desc" value.
        String request = helper.getPurchaseAllProduct(refresh ? 1 : mCurPageIndex, "create_desc", "");
        return request;
    }

    private void getList(final int type) {
        if (!mIsLoading) {
            mIsLoading = true;
            // All three callback paths clear mIsLoading before posting their UI message, so any
            // outcome unblocks the next load.
            ApiUtils.sendRequest(getTag(), getRequest(type == MSG_BACK_REFERSH_LIST), new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    mIsLoading = false;
                    switch (type) {
                        case MSG_BACK_GET_LIST: {
                            Message msg = new Message();
                            msg.what = MSG_UI_GET_LIST_SUCCESS;
                            msg.obj = response;
                            sendUiMessage(msg);
                            break;
                        }
                        case MSG_BACK_LOAD_MORE_LIST: {
                            Message msg = new Message();
                            msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                            msg.obj = response;
                            sendUiMessage(msg);
                            break;
                        }
                        case MSG_BACK_REFERSH_LIST: {
                            Message msg = new Message();
                            msg.what = MSG_UI_REFERSH_LIST_SUCCESS;
                            msg.obj = response;
                            sendUiMessage(msg);
                            break;
                        }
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
        }
    }

    private void parseRequestListResult(String result, boolean isGetList, boolean refresh) {
        // A refresh empties both the id set and the list first, and notifies the adapter so the
        // rows disappear before new items arrive.
        if (refresh) {
            mIdMap.clear();
            mDataList.clear();
            setAdapter();
        }

        List<PurchaseProductEnitity> tempList = HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result);
        for (int i = 0; i < tempList.size(); i++) {
            // Items whose id is already known are skipped, so the first occurrence wins. Because
            // HashMap accepts a null key, only one item with a null id is kept.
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
            case MSG_UI_GET_LIST_SUCCESS:
                // First-page success: advance the page even if the response was empty, then merge,
                // hide the tips layout and show the rows.
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), true, false);
                mTlLoading.hide();
                setAdapter();
                break;
            case MSG_UI_GET_LIST_FAILED:
                // Failure on the first load switches the tips layout to state 2, whose retry
                // button re-queues the load.
                mTlLoading.show(2);
                break;
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                // Load-more success advances the page, e.g. from 2 to 3, ends the load-more
                // animation, then appends only new ids.
                mCurPageIndex++;
                mRefreshLayout.finishRefreshLoadMore();
                parseRequestListResult(msg.obj.toString(), false, false);
                testLog();
                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                // On load-more failure the page stays unchanged and the adapter is still notified,
                // so the list shows whatever it already held.
                showToast("加载失败");
                mRefreshLayout.finishRefreshLoadMore();
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_SUCCESS:
                // Reset to page 1, replace the list, and advance to 2 only if items came back; an
                // empty refresh leaves the next load asking for page 1 again.
                mCurPageIndex = 1;
                parseRequestListResult(msg.obj.toString(), true, true);
                mRefreshLayout.finishRefresh();
                if (mDataList.size() > 0)
                    mCurPageIndex++;
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_FAILED:
                mRefreshLayout.finishRefresh();
                // A failed refresh keeps the old list and page index untouched.
                showToast("刷新失败");
                break;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // A zero height with the header already scrolled off means nothing to align, so the list
        // keeps its position.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        // Puts the first data row (index 1, after the header) scrollHeight pixels from the top,
        // lining it up with the shared header.
        mListView.setSelectionFromTop(1, scrollHeight);
    }

    private void testLog() {
        // Runs only when the cached login name equals one fixed value; it then sums getBuynum over
        // all rows and writes that total and the row count to a log file.
        if (AppDataCache.getInstance(getActivity()).getLoginname().equals("13800000000")) {
            int count = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                count += mDataList.get(i).getBuynum();
            }

            LogFile.oneBuyFile("main", "当前购买额=" + count + "\n商品数量=" + mDataList.size());
        }
    }

    public class OnScroll implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll is forwarded with this tab's position so the holder can move the shared
            // header.
            if (mScrollTabHolder != null) {
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
            }

            // start loading the next page when the last few items come into view
            if (totalItemCount >= 20 && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                // This may fire on many scroll events in a row; the mIsLoading gate in getList
                // keeps it to one request at a time.
                mRefreshLayout.autoRefreshLoadMore();
            }
        }
    }

    /**
     * Scroll callbacks from the holder are ignored here; this page only reports its own scrolling.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition) {
    }
}
