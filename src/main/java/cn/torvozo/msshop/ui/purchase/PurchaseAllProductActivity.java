/*
 * Shows a paged two-column grid of products filtered by a category key and ordered by a sort key,
 * with one drop-down list that switches between category choices and sort choices. onCreate builds
 * the views, seeds five fixed sort options, queues the first page fetch as a background message
 * and separately requests the category list, whose result arrives in this activity's own
 * onSuccess, onFail or onError. getList runs on the background handler and reports through UI
 * messages that parse the response, advance mCurPageIndex and refresh the grid adapter. mSortList
 * is shared by both drop-down modes, and mSelectIndex records which mode last filled it. A
 * payment-success broadcast triggers a refresh back to page one.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.data.bean.PurchaseSortEnitity;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.ui.adapter.PurchaseProductAdapter;
import cn.torvozo.msshop.ui.adapter.PurchaseSortAdapter;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.ui.main.MainSearchActivity;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshBase;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshGridView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类商品列表
 *
 */

public class PurchaseAllProductActivity extends BaseWorkerActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IAdapterClickListener, ResponseListener {
    private ImageView mIvBack;
    private TextView mTvTitle;
    private RelativeLayout mRlSort;
    private RelativeLayout mRlAll;
    private TextView mTvSort;
    private TextView mTvAll;
    private ImageView mIvArrowAll;
    private ImageView mIvArrowSort;
    private ListView mLvSort;
    // button跳到首部
    private Button mBtnGotoTop;
    // 商品_列表适配器
    private PurchaseProductAdapter mAdapter;
    /**
     * Backs the grid adapter directly; parseRequestListResult pads it with a blank entity whenever
     * its size is odd, so the two-column grid ends on a full row.
     */
    private ArrayList<PurchaseProductEnitity> mProductList;
    /**
     * Fixed sort options, built once in initData; their order is the order shown in the drop-down.
     */
    private ArrayList<PurchaseSortEnitity> mDescList;
    /**
     * Categories parsed from the category response in onSuccess; entries are appended, never
     * replaced.
     */
    private ArrayList<PurchaseSortEnitity> mAllList;
    /**
     * The single list the drop-down adapter reads; setSortDescAdapter and setSortAllAdapter swap
     * its contents so one adapter instance serves both modes.
     */
    private ArrayList<PurchaseSortEnitity> mSortList;
    // 商品分类_列表适配器
    private PurchaseSortAdapter mSortAdapter;
    private ImageView mIvSearch;
    // 上拉刷新下拉加载的容器
    private PullToRefreshGridView mPullToRefreshGridView;
    private GridView mGridView;
    private TipsLayout mTlLoading;
    // 状态标识
    private static final int MSG_BACK_GET_LIST = 0x101;
    private static final int MSG_BACK_LOAD_MORE_LIST = 0x102;
    private static final int MSG_BACK_REFERSH_LIST = 0x103;
    private static final int MSG_UI_GET_LIST_FAILED = 0x104;
    private static final int MSG_UI_GET_LIST_SUCCESS = 0x105;
    private static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 0x106;
    private static final int MSG_UI_LOAD_MORE_LIST_FAILED = 0x107;
    private static final int MSG_UI_REFERSH_LIST_SUCCESS = 0x108;
    private static final int MSG_UI_REFERSH_LIST_FAILED = 0x109;
    // 支付成功广播接收器
    private PayReceiver mPayReceiver;
    /**
     * Category key sent with every product request; taken from the "typeId" extra and replaced by
     * the first category's id in onSuccess when empty.
     */
    private String mRecordTypeKey = "";
    /**
     * Default sort key, matching the first entry added to mDescList, so the drop-down highlights
     * that option until the user picks another.
     */
    private String mRecordSortKey = "open_desc";
    /**
     * Drop-down mode: 0 before any header is tapped, 1 for categories, 2 for sort options;
     * onItemClick uses it to decide which key a pick changes.
     */
    private int mSelectIndex = 0;
    /**
     * Next page to request; starts at 1 and is incremented after each successful page.
     */
    private int mCurPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_all_product);
        setStatusBarTint(this);

        // initView must come first because initData writes to mTvTitle and mTlLoading.
        initView();
        initData();
        // The receiver registered here is unregistered in onDestroy.
        registerBroadcast();
    }

    /**
     * Listens only for the payment-success action string that PayReceiver checks again in
     * onReceive.
     */
    private void registerBroadcast() {
        mPayReceiver = new PayReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("purchase.wxpay.pay.success");
        registerReceiver(mPayReceiver, filter);
    }

    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.title_name);

        mIvBack.setOnClickListener(this);

        mIvSearch = (ImageView) findViewById(R.id.iv_menu);
        mIvSearch.setVisibility(View.VISIBLE);
        mIvSearch.setImageResource(R.drawable.ic_menu_search);
        mIvSearch.setOnClickListener(this);

        // button跳到首部
        mBtnGotoTop = (Button) findViewById(R.id.btn_goto_top);
        mBtnGotoTop.setOnClickListener(this);

        mTvSort = (TextView) findViewById(R.id.tv_sort);
        mTvAll = (TextView) findViewById(R.id.tv_all);

        mRlSort = (RelativeLayout) findViewById(R.id.rl_sort);
        mRlSort.setOnClickListener(this);
        mRlAll = (RelativeLayout) findViewById(R.id.rl_all);
        mRlAll.setOnClickListener(this);

        mIvArrowSort = (ImageView) findViewById(R.id.iv_arrow_sort);
        mIvArrowAll = (ImageView) findViewById(R.id.iv_arrow_all);

        mLvSort = (ListView) findViewById(R.id.lv_sort);
        mLvSort.setOnItemClickListener(this);

        // 初始化下拉刷新加载容器
        mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.glv_common);
        // Layout settings below go to the inner GridView, while refresh modes and labels go to the
        // pull-to-refresh wrapper.
        mGridView = mPullToRefreshGridView.getRefreshableView();

        mGridView.setNumColumns(2);
        mGridView.setBackgroundColor(getResources().getColor(R.color.common_white));
        mGridView.setPadding(0, 1, 0, 1);
        mGridView.setHorizontalSpacing(1);
        mGridView.setVerticalSpacing(1);
        mGridView.setOnItemClickListener(this);
        mGridView.setSelector(R.drawable.common_transparent);
        // BOTH enables pull-down and pull-up; the single refresh listener tells them apart by
        // which loading layout is showing.
        mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("上拉加载");
        mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setPullLabel("");
        mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在加载...");
        mPullToRefreshGridView.getLoadingLayoutProxy(false, true).setReleaseLabel("放开以加载");
        mPullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
            @Override
            public void onRefresh(PullToRefreshBase<GridView> refreshView) {
                // A visible header means a pull-down, which reloads page 1; otherwise the footer
                // is showing and the next page is appended.
                if (mPullToRefreshGridView.isHeaderShown()) {
                    sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
                } else {
                    sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
                }
            }
        });

        mPullToRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The go-to-top button stays hidden while one of the first three items is the
                // first visible one; for example, scrolling until item 3 is first shows the
                // button.
                if (firstVisibleItem <= 2) {
                    mBtnGotoTop.setVisibility(View.GONE);
                } else {
                    mBtnGotoTop.setVisibility(View.VISIBLE);
                }
            }
        });

        mTlLoading = (TipsLayout) findViewById(R.id.tl_loading);
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // Retrying from the failure layout repeats the same two requests initData
                    // sends: the first product page and the category list.
                    case R.id.layout_load_faile:
                        mTlLoading.show(1);
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        // 1分类列表
                        ApiHelper.getInstance().getPurchaseProductCategory("PurchaseAllProductActivity", PurchaseAllProductActivity.this);
                        break;
                }
            }
        });
    }

    private void initData() {
        mTvTitle.setText("热门分类");
        mRecordTypeKey = getIntent().getStringExtra("typeId");

        if (mProductList == null) {
            mProductList = new ArrayList<PurchaseProductEnitity>();
        }

        if (mSortList == null) {
            mSortList = new ArrayList<PurchaseSortEnitity>();
        }

        if (mDescList == null) {
            mDescList = new ArrayList<PurchaseSortEnitity>();
        }

        if (mAllList == null) {
            mAllList = new ArrayList<PurchaseSortEnitity>();
        }

        // 排序选项
        PurchaseSortEnitity sort = new PurchaseSortEnitity();
        sort.setId("open_desc");
        sort.setName("即将揭晓");
        mDescList.add(sort);
        PurchaseSortEnitity sort1 = new PurchaseSortEnitity();
        sort1.setId("create_desc");
        sort1.setName("最新");
        mDescList.add(sort1);
        PurchaseSortEnitity sort3 = new PurchaseSortEnitity();
        sort3.setId("people_desc");
        sort3.setName("人气");
        mDescList.add(sort3);
        PurchaseSortEnitity sort4 = new PurchaseSortEnitity();
        sort4.setId("price_desc");
        sort4.setName("价值(由高到低)");
        mDescList.add(sort4);
        PurchaseSortEnitity sort5 = new PurchaseSortEnitity();
        sort5.setId("price_asc");
        sort5.setName("价值(由低到高)");
        mDescList.add(sort5);

        mTlLoading.show(1);
        // The product request goes through the background handler, while the category request
        // reports straight back to this activity's ResponseListener methods, so the two may finish
        // in either order.
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);

        // 1分类列表
        ApiHelper.getInstance().getPurchaseProductCategory("PurchaseAllProductActivity", this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finishAnimationActivity();
                break;

            case R.id.iv_menu:
                Intent it0 = new Intent(this, MainSearchActivity.class);
                startActivity(it0);
                break;

            // smoothScrollToPosition animates to the first item rather than jumping.
            case R.id.btn_goto_top:
                mGridView.smoothScrollToPosition(0);
                break;

            case R.id.rl_sort:
                // Only one header arrow is visible at a time, so opening the sort list hides the
                // category arrow.
                mIvArrowAll.setVisibility(View.GONE);
                // Tapping the header of the mode already active just toggles the drop-down;
                // switching modes opens it and reloads mSortList with sort options.
                if (mSelectIndex == 2) {
                    if (mLvSort.getVisibility() == View.GONE) {
                        mIvArrowSort.setVisibility(View.VISIBLE);
                        mLvSort.setVisibility(View.VISIBLE);
                    } else {
                        mIvArrowSort.setVisibility(View.GONE);
                        mLvSort.setVisibility(View.GONE);
                    }
                } else {
                    mSelectIndex = 2;
                    mIvArrowSort.setVisibility(View.VISIBLE);
                    mLvSort.setVisibility(View.VISIBLE);
                    setSortDescAdapter();
                }
                break;

            case R.id.rl_all:
                Log.e("cjlcjl", "1111");
                mIvArrowSort.setVisibility(View.GONE);
                // Mirrors the sort branch for categories: the same header toggles, a mode switch
                // loads mAllList into the shared list.
                if (mSelectIndex == 1) {
                    Log.e("cjlcjl", "2222");
                    if (mLvSort.getVisibility() == View.GONE) {
                        Log.e("cjlcjl", "3333");
                        mIvArrowAll.setVisibility(View.VISIBLE);
                        mLvSort.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("cjlcjl", "4444");
                        mIvArrowAll.setVisibility(View.GONE);
                        mLvSort.setVisibility(View.GONE);
                    }
                } else {
                    Log.e("cjlcjl", "5555");
                    mSelectIndex = 1;
                    mIvArrowAll.setVisibility(View.VISIBLE);
                    mLvSort.setVisibility(View.VISIBLE);
                    setSortAllAdapter();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void adapterClick(int sourceId, int position) {
        // The entity goes into the Intent as an extra, so PurchaseProductEnitity must be
        // Serializable or Parcelable.
        Intent it = new Intent(this, PurchaseSizeChooseActivity.class);
        it.putExtra("product", mProductList.get(position));
        startActivity(it);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.lv_sort) {
            mLvSort.setVisibility(View.GONE);
            mIvArrowAll.setVisibility(View.GONE);
            mIvArrowSort.setVisibility(View.GONE);

            // The key comes from mSortList, which holds whichever option set the current mode
            // loaded, so the position indexes that set.
            String key = mSortList.get(position).getId();
            boolean shouldRefresh = false;
            // Picking the key that is already selected only closes the list; a different key
            // updates the header label and the highlight, then reloads the products.
            if (mSelectIndex == 1) {
                if (!mRecordTypeKey.equals(key)) {
                    mRecordTypeKey = key;
                    mTvAll.setText(mSortList.get(position).getName());
                    mSortAdapter.setSortKey(mRecordTypeKey);
                    setSortAllAdapter();
                    shouldRefresh = true;
                }

            } else {
                if (!mRecordSortKey.equals(key)) {
                    mRecordSortKey = key;

                    mTvSort.setText(mSortList.get(position).getName());
                    mSortAdapter.setSortKey(mRecordSortKey);
                    setSortDescAdapter();
                    shouldRefresh = true;
                }
            }

            // A new key clears the products, resets paging to 1 and fetches the first page again;
            // show(1) comes after setAdapter so it replaces the empty-category tip that setAdapter
            // shows for the cleared list.
            if (shouldRefresh) {
                mProductList.clear();
                setAdapter();
                mCurPageIndex = 1;
                mTlLoading.show(1);
                sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
            }

        } else {
            // Grid entries whose id is empty, which includes any without a detail id, open
            // nothing.
            if (!StringUtil.isEmpty(mProductList.get(position).getOnebuylist_id())) {
                Intent it = new Intent(this, PurchaseProductDetailActivity.class);
                it.putExtra("id", mProductList.get(position).getOnebuylist_id());
                startActivity(it);
            }
        }
    }

    /**
     * The adapter is created once over mProductList itself, so later edits to that list only need
     * notifyDataSetChanged.
     */
    private void setAdapter() {
        if (mAdapter == null) {
            mAdapter = new PurchaseProductAdapter(mProductList);
            mAdapter.setIAdapterClickListener(this);
            mGridView.setAdapter(mAdapter);
        }

        // An empty list shows the empty-category tip with its error image instead of a blank grid.
        if (mProductList.size() == 0) {
            mTlLoading.show(5, "此分类暂无商品", R.drawable.ic_purchase_load_error);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the sort options into the shared list and highlights mRecordSortKey; the adapter is
     * created on first use by either mode.
     */
    private void setSortDescAdapter() {
        mSortList.clear();
        mSortList.addAll(mDescList);

        if (mSortAdapter == null) {
            mSortAdapter = new PurchaseSortAdapter(mSortList);
            mLvSort.setAdapter(mSortAdapter);
        }

        mSortAdapter.notifyDataSetChanged();
        mSortAdapter.setSortKey(mRecordSortKey);
    }


    /**
     * Same as setSortDescAdapter but loads categories and highlights mRecordTypeKey.
     */
    private void setSortAllAdapter() {
        mSortList.clear();
        mSortList.addAll(mAllList);

        if (mSortAdapter == null) {
            mSortAdapter = new PurchaseSortAdapter(mSortList);
            mLvSort.setAdapter(mSortAdapter);
        }

        mSortAdapter.notifyDataSetChanged();
        mSortAdapter.setSortKey(mRecordTypeKey);
    }

    /**
     * 解析商品列表结果，数量为奇数时补一个空项
     *
     * @param shouldRefresh 是否先清空原列表
     */
    private void parseRequestListResult(String result, boolean shouldRefresh) {

        // Refresh replaces the current items; first loads and load-more append.
        if (shouldRefresh) {
            mProductList.clear();
        }

        mProductList.addAll(HttpResultParserHelper.getInstance().parsePurchaseUserProduct(result.toString()));
        // For example, a page of 5 products gives size 5, which is odd, so a blank entity is added
        // to make 6, three full rows.
        if (mProductList.size() % 2 != 0) {
            mProductList.add(new PurchaseProductEnitity());
        }
    }

    @Override
    public void onDestroy() {
        // Null only if registerBroadcast never ran; unregistering before super.onDestroy ends the
        // broadcasts before the activity goes away.
        if (mPayReceiver != null) {
            unregisterReceiver(mPayReceiver);
        }
        super.onDestroy();
    }

    /**
     * Each background code is passed on to getList unchanged, so its callbacks know which UI code
     * to send back.
     */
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

    /**
     * Runs on the UI thread, so it is where the list, adapter and tips layout are changed.
     */
    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case MSG_UI_GET_LIST_FAILED:
                mTlLoading.show(2);
                break;
            // After the first page, mCurPageIndex moves from 1 to 2, so the next pull-up asks for
            // page 2.
            case MSG_UI_GET_LIST_SUCCESS:
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), false);
                mTlLoading.hide();
                setAdapter();
                break;
            // Load-more appends the page and stops the footer indicator before notifying the
            // adapter.
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                mCurPageIndex++;
                parseRequestListResult(msg.obj.toString(), false);
                mPullToRefreshGridView.onRefreshComplete();
                setAdapter();
                break;
            // The page index is left unchanged, so the next pull-up requests the same page again.
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                mPullToRefreshGridView.onRefreshComplete();
                break;
            case MSG_UI_REFERSH_LIST_SUCCESS:
                // Refresh resets paging, replaces the list with page 1 and, if it held anything,
                // advances to 2; an empty result leaves the index at 1.
                mCurPageIndex = 1;
                mPullToRefreshGridView.onRefreshComplete();
                parseRequestListResult(msg.obj.toString(), true);
                if (mProductList.size() > 0) {
                    mCurPageIndex++;
                }
                setAdapter();
                break;

            // Refresh failure keeps the current items and only reports with a toast.
            case MSG_UI_REFERSH_LIST_FAILED:
                mPullToRefreshGridView.onRefreshComplete();
                showToast("刷新失败");
                break;
        }
    }

    /**
     * Refresh always asks for page 1 whatever mCurPageIndex holds; first loads and load-more use
     * mCurPageIndex. The helper builds the request from page, sort key and category key.
     */
    protected void getList(final int type) {
        HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
        String result = helper.getPurchaseAllProduct(type == MSG_BACK_REFERSH_LIST ? 1 : mCurPageIndex, mRecordSortKey, mRecordTypeKey);

        // The callbacks below capture type, so each response is routed to the UI code matching the
        // request that made it.
        ApiUtils.sendRequest(getLocalClassName(), result, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                switch (type) {
                    case MSG_BACK_GET_LIST:
                        Message msgUi = new Message();
                        msgUi.what = MSG_UI_GET_LIST_SUCCESS;
                        msgUi.obj = response;
                        sendUiMessage(msgUi);
                        break;
                    case MSG_BACK_LOAD_MORE_LIST:
                        Message msgLoad = new Message();
                        msgLoad.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                        msgLoad.obj = response;
                        sendUiMessage(msgLoad);
                        break;
                    case MSG_BACK_REFERSH_LIST:
                        Message msgRefresh = new Message();
                        msgRefresh.what = MSG_UI_REFERSH_LIST_SUCCESS;
                        msgRefresh.obj = response;
                        sendUiMessage(msgRefresh);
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
                }
            }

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
                }
            }
        });
    }

    /**
     * Handles the category list requested in initData or on retry: it appends the parsed
     * categories, then labels mTvAll with the category matching the given key, stopping at the
     * first match and leaving the label unchanged when none matches.
     */
    @Override
    public void onSuccess(String response) {
        mAllList.addAll(HttpResultParserHelper.getInstance().parsePurchaseCategoryList(response));
        if (!StringUtil.isEmpty(mRecordTypeKey)) {
            for (int i = 0; i < mAllList.size(); i++) {
                if (mRecordTypeKey.equals(mAllList.get(i).getId())) {
                    mTvAll.setText(mAllList.get(i).getName());
                    return;
                }
            }
        } else if (!mAllList.isEmpty()) {
            mTvAll.setText(mAllList.get(0).getName());
            mRecordTypeKey = mAllList.get(0).getId();
        }
    }


    /**
     * A failed category request empties the product grid, resets paging and, through setAdapter,
     * shows the empty-category tip.
     */
    @Override
    public void onFail(String message) {
        mCurPageIndex = 1;
        mProductList.clear();
        setAdapter();
        mIvArrowSort.setVisibility(View.GONE);

    }

    @Override
    public void onError() {
        mCurPageIndex = 1;
        mProductList.clear();
        setAdapter();
        mIvArrowSort.setVisibility(View.GONE);
    }

    /**
     * 微信订单支付广播通知
     */
    public class PayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the same action string the filter registered, then reloads page 1 so the
            // product list reflects the completed payment.
            if (intent.getAction().equals("purchase.wxpay.pay.success")) {
                sendEmptyBackgroundMessage(MSG_BACK_REFERSH_LIST);
            }
        }
    }
}
