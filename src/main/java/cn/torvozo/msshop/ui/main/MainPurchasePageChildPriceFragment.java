/*
 * Shows a paged, price-sorted product list for one tab of a scroll-tab holder, driven by two
 * message handlers. User actions and startup post background codes. handleBackgroundMessage passes
 * each one to getList, which sends the request through ApiUtils. The response callbacks post the
 * matching UI code, and handleUiMessage then parses the page, merges it into mDataList, advances
 * mCurPageIndex and refreshes the adapter. mIsLoading lets only one request run at a time, and
 * mIdMap keeps a product from being listed twice. Scroll and touch events are forwarded to
 * mScrollTabHolder together with this tab's position.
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

public class MainPurchasePageChildPriceFragment extends ScrollTabHolderFragment implements View.OnClickListener, IAdapterClickListener {
    /**
     * Key under which newInstance stores the tab position; onCreateView reads it back into
     * mPosition, which is passed with every scroll report.
     */
    private static final String ARG_POSITION = "position";
    /**
     * Codes 1 to 3 are background requests and codes 4 to 9 are UI results, each one more than the
     * previous: GET 1, LOAD_MORE 2, REFRESH 3, GET_FAILED 4, and so on up to REFRESH_FAILED 9. All
     * values must stay distinct for the switch statements to route them.
     */
    private static final int MSG_BACK_GET_LIST = 1;
    private static final int MSG_BACK_LOAD_MORE_LIST = MSG_BACK_GET_LIST + 1;
    private static final int MSG_BACK_REFERSH_LIST = MSG_BACK_LOAD_MORE_LIST + 1;
    private static final int MSG_UI_GET_LIST_FAILED = MSG_BACK_REFERSH_LIST + 1;
    private static final int MSG_UI_GET_LIST_SUCCESS = MSG_UI_GET_LIST_FAILED + 1;
    private static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = MSG_UI_GET_LIST_SUCCESS + 1;
    private static final int MSG_UI_LOAD_MORE_LIST_FAILED = MSG_UI_LOAD_MORE_LIST_SUCCESS + 1;
    private static final int MSG_UI_REFERSH_LIST_SUCCESS = MSG_UI_LOAD_MORE_LIST_FAILED + 1;
    private static final int MSG_UI_REFERSH_LIST_FAILED = MSG_UI_REFERSH_LIST_SUCCESS + 1;

    private MaterialRefreshLayout mRefreshLayout;
    private ListView mListView;
    private Button mBtnGotoTop;
    private TipsLayout mTlLoading;
    private List<PurchaseProductEnitity> mDataList;
    private PurchaseMainAdapter mAdapter;
    /**
     * Used as a set of the onebuylist_id values already in mDataList; the stored value is always
     * "1". It is cleared only on refresh.
     */
    private Map<String, String> mIdMap;
    /**
     * Next page to request. Each successful first fetch or load-more adds one, and a successful
     * refresh sets it to 2, or leaves it at 1 when the list came back empty.
     */
    private int mCurPageIndex = 1;
    private int mPosition;
    /**
     * Set in getList before sending and cleared first thing in every callback, so any request made
     * in between is dropped.
     */
    private boolean mIsLoading = false;
    /**
     * True sends the sort key "price_desc", false sends "price_asc"; setPriceAsc is the only
     * writer.
     */
    private boolean mIsPriceDown = false;

    public static MainPurchasePageChildPriceFragment newInstance(int position) {
        MainPurchasePageChildPriceFragment f = new MainPurchasePageChildPriceFragment();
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

        LayoutInflater layoutInflater = inflater;
        // Passing mListView as the parent with false gives the header the list's layout params
        // without attaching it; addHeaderView does the attaching.
        View placeHolderView = layoutInflater.inflate(R.layout.layout_main_purchase_page_child_head, mListView, false);
        placeHolderView.setBackgroundColor(Color.WHITE);
        // The top padding leaves blank space above the first product: screen width * 500 / 1080
        // plus 136dp. On a 1080px-wide screen that is 500px plus dip2px(136); on a 720px-wide
        // screen it is 720*500/1080 = 333px, since integer division truncates.
        placeHolderView.setPadding(0, ScreenUtil.getScreenWidth() * 500 / 1080 + ScreenUtil.dip2px(136.0F), 0, 0);
        // The header takes list position 0, so the first product sits at position 1; adjustScroll
        // and the go-to-top button rely on this.
        mListView.addHeaderView(placeHolderView);
        mListView.setOnScrollListener(new OnScroll());
        // 通过触摸监听通知滚动持有者，处理手指离开屏幕事件
        if (MainPurchasePageFragment.NEEDS_PROXY) {
            // The listener returns false so the list still handles the touch itself; it only
            // reports a zero scroll to the holder.
            mListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (mScrollTabHolder != null)
                        mScrollTabHolder.onScroll(mListView, 0, 0, 0, mPosition);

                    return false;
                }
            });
        }

        return view;
    }

    protected void initView(View view) {
        // The list and id set are created only if absent, so a recreated view reuses the loaded
        // data and its duplicate filter.
        if (mDataList == null) {
            mDataList = new ArrayList<PurchaseProductEnitity>();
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
                    // Retrying switches the tips layout back to the state shown during the first
                    // load and requests the initial list again.
                    case R.id.layout_load_faile:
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

        // The first load starts as soon as the views are wired; success hides the tips layout, and
        // failure switches it to state 2, which offers the retry.
        mTlLoading.show(1);
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    /**
     * 设置价格排序方向，变化时自动刷新
     * @param isPriceDown 是否按价格降序
     */
    public void setPriceAsc(boolean isPriceDown) {
        // Only a real change of direction reloads; an unchanged value leaves the list as it is.
        if (mIsPriceDown != isPriceDown) {
            mIsPriceDown = isPriceDown;
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_goto_top:
                // Position 0 is the header placeholder, so this scrolls to the very top, header
                // included.
                mListView.setSelection(0);
                break;
        }
    }

    @Override
    public void adapterClick(int id, int position) {
        switch (id) {
            case R.id.ll_container:
                // position indexes mDataList directly. Items without an id do not open the detail
                // screen.
                if (!StringUtil.isEmpty(mDataList.get(position).getOnebuylist_id())) {
                    Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    it.putExtra("id", mDataList.get(position).getOnebuylist_id());
                    startActivity(it);
                }
                break;
            case R.id.tv_join:
                Intent it = new Intent(getActivity(), PurchaseSizeChooseActivity.class);
                // The whole entity is passed as an extra, so the putExtra overload chosen requires
                // it to be Serializable or Parcelable.
                it.putExtra("product", mDataList.get(position));
                startActivity(it);
                break;
        }
    }

    private void setAdapter() {
        // The adapter is built once around mDataList itself, so later edits to that list appear
        // after notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new PurchaseMainAdapter(mDataList, this);
            mListView.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
    }


    private String getRequest(boolean isRefresh) {
        HttpRequestParamHelper mHttpRequestParamHelper = HttpRequestParamHelper.getInstance();
        // A refresh always asks for page 1; the other types ask for mCurPageIndex. The third
        // parameter is always the empty string.
        String request = mHttpRequestParamHelper.getPurchaseAllProduct((isRefresh) ? 1 : mCurPageIndex, (mIsPriceDown) ? "price_desc" : "price_asc", "");
        return request;
    }

    private void getList(final int type) {
        // While a request is in flight, any further request is dropped; a dropped refresh posts its
        // failure message so that the refresh ends.
        if (!mIsLoading) {
            mIsLoading = true;

            // The request type is captured by the callbacks, so each reply posts the UI code that
            // pairs with the background code that started it.
            ApiUtils.sendRequest(getTag(), getRequest((type == MSG_BACK_REFERSH_LIST) ? true : false), new ResponseListener() {

                @Override
                public void onSuccess(String response) {
                    mIsLoading = false;
                    switch (type) {
                        case MSG_BACK_GET_LIST:
                            Message msg = new Message();
                            msg.what = MSG_UI_GET_LIST_SUCCESS;
                            msg.obj = response;
                            sendUiMessage(msg);
                            break;
                        case MSG_BACK_LOAD_MORE_LIST:
                            Message msgRm = new Message();
                            msgRm.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                            msgRm.obj = response;
                            sendUiMessage(msgRm);
                            break;
                        case MSG_BACK_REFERSH_LIST:
                            Message msgRr = new Message();
                            msgRr.what = MSG_UI_REFERSH_LIST_SUCCESS;
                            msgRr.obj = response;
                            sendUiMessage(msgRr);
                            break;
                    }
                }

                @Override
                public void onFail(String message) {
                    // onFail and onError take the same path: the failure text is not used, and
                    // each type posts its own failure code.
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
     * On refresh the ids and list are emptied before parsing, so an empty response leaves an empty
     * list. The isGetList flag is not read.
     */
    private void parseRequestListResult(String result, boolean isGetList, boolean refresh) {
        if (refresh) {
            mIdMap.clear();
            mDataList.clear();
            // Notifying the adapter right after clearing keeps the ListView from holding rows for
            // items that are no longer in mDataList.
            setAdapter();
        }

        List<PurchaseProductEnitity> tempList = HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result);
        for (int i = 0; i < tempList.size(); i++) {
            // Only the first item with a given id is kept, within a page and across pages. For
            // example, if page 1 held A and B and page 2 returns B and C, only C is added.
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
                // The page index advances on any success, even when every item on the page was a
                // duplicate.
                mCurPageIndex += 1;
                parseRequestListResult(msg.obj.toString(), true, false);
                mTlLoading.hide();

                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex += 1;
                mRefreshLayout.finishRefreshLoadMore();
                parseRequestListResult(msg.obj.toString(), false, false);
                testLog();
                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                showToast("加载失败");
                mRefreshLayout.finishRefreshLoadMore();
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_SUCCESS:
                // The index is reset before parsing. With an empty result it stays at 1, so the
                // next load-more asks for page 1 again.
                mCurPageIndex = 1;
                parseRequestListResult(msg.obj.toString(), true, true);
                mRefreshLayout.finishRefresh();

                if (mDataList.size() > 0) {
                    mCurPageIndex += 1;
                }
                setAdapter();
                break;
            case MSG_UI_REFERSH_LIST_FAILED:
                // A failed refresh keeps the items already shown.
                mRefreshLayout.finishRefresh();
                showToast("刷新失败");
                break;
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // When scrollHeight is 0 and the header is already off screen (first visible position 1 or
        // more), the current scroll is kept. Otherwise the first product row is placed
        // scrollHeight pixels from the top; for example, scrollHeight 0 with position 0 visible
        // gives setSelectionFromTop(1, 0).
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }

        mListView.setSelectionFromTop(1, scrollHeight);
    }

    // 日志=====================================================================================================================================================
    private void testLog() {
        // The log is written only for one fixed login name; the total adds up getBuynum over all
        // loaded items.
        if (AppDataCache.getInstance(getActivity()).getLoginname().equals("13000000000")) {
            int price = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                price += mDataList.get(i).getBuynum();
            }
            LogFile.oneBuyFile("main", "当前购买额=" + price + "\n" + "商品数量=" + mDataList.size());
        }
    }

    // 列表滚动 ======================================================================================================================
    public class OnScroll implements AbsListView.OnScrollListener {
        public OnScroll() {
            super();
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Every scroll is reported to the holder with this tab's position, so the holder knows
            // which tab moved.
            if (mScrollTabHolder != null)
                mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);

            // Load-more starts once the list has at least 20 rows, header included, and the
            // visible rows reach past totalItemCount - 3. For example, with total 20, first 15 and
            // visible 3: 18 > 17, so it fires. Repeat triggers during a fetch are dropped by
            // getList.
            if (totalItemCount >= 20 && firstVisibleItem + visibleItemCount > totalItemCount - 3) {
                mRefreshLayout.autoRefreshLoadMore();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

    }
}
