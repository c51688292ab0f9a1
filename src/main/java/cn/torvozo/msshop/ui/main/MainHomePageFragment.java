/*
 * Builds the shop's home screen: a pull-to-refresh product list whose single header view holds
 * stacked sections rebuilt from one home-page response. These sections are a banner carousel, a
 * finance menu, a four-tile purchase block with a rolling winner list, event tiles, shops,
 * categories and brands. Requests start from background messages (MSG_BACK_*) handled in
 * handleBackgroundMessage. Their results come back as UI messages handled in handleUiMessage,
 * which parses them, rebuilds the header and refreshes the shared mProductList adapter. A failed
 * full load falls back to locally stored response text fed through the same success path, and a
 * parsed response is saved in the background. Paging uses mCurPageIndex, and login, logout or a
 * regained network trigger a full reload. onDestroy undoes the receivers, the banner timer and the
 * pending requests.
 */
package cn.torvozo.msshop.ui.main;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AdTitleDataItem;
import cn.torvozo.msshop.data.bean.BrandData;
import cn.torvozo.msshop.data.bean.BrandDataItem;
import cn.torvozo.msshop.data.bean.EventData;
import cn.torvozo.msshop.data.bean.EventDataItem;
import cn.torvozo.msshop.data.bean.HomePageData;
import cn.torvozo.msshop.data.bean.ProductData;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ProductType;
import cn.torvozo.msshop.data.bean.PurchaseData;
import cn.torvozo.msshop.data.bean.PurchaseWinEnitity;
import cn.torvozo.msshop.data.bean.ShopData;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.data.bean.TfbData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.broadcast.NetReceiver;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ReadLocalDataListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.logic.net.ApiUtils;
import cn.torvozo.msshop.logic.task.ReadLocalHomepageDataTask;
import cn.torvozo.msshop.logic.task.SaveMainPageDataTask;
import cn.torvozo.msshop.ui.adapter.BrandListAdapter;
import cn.torvozo.msshop.ui.adapter.FShopListAdapter;
import cn.torvozo.msshop.ui.adapter.ImagePagerAdapter;
import cn.torvozo.msshop.ui.adapter.ProductHomeImageAdapter;
import cn.torvozo.msshop.ui.adapter.PurchaseWinAdapter;
import cn.torvozo.msshop.ui.adapter.ShopCatalogAdapter;
import cn.torvozo.msshop.ui.adapter.TfbListAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseWorkerFragment;
import cn.torvozo.msshop.ui.brand.BrandActivity;
import cn.torvozo.msshop.ui.cateloge.CatelogeActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.purchase.MessageCenterActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAllProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.AESCrypt;
import cn.torvozo.msshop.util.AESInfo;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.util.SystemAppUtil;
import cn.torvozo.msshop.util.ViewUtils;
import cn.torvozo.msshop.view.bannerview.CircleFlowIndicator;
import cn.torvozo.msshop.view.bannerview.MyViewFlow;
import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshBase;
import cn.torvozo.msshop.view.pulltorefresh.PullToRefreshListView;
import cn.torvozo.msshop.view.widget.ClearEditText;
import cn.torvozo.msshop.view.widget.MyGridView;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainHomePageFragment extends BaseWorkerFragment implements OnClickListener, NetReceiver.NetEventHandle, OnItemClickListener {
    /**
     * Codes 101 and 102 go to the background handler and start network requests; codes 103 to 107
     * go to the UI handler with results or the rolling-winner tick, so each value must stay
     * distinct within its handler's switch.
     */
    private static final int MSG_BACK_GET_LIST = 101;
    private static final int MSG_BACK_LOAD_MORE_LIST = 102;
    private static final int MSG_UI_GET_LIST_FAILED = 103;
    private static final int MSG_UI_GET_LIST_SUCCESS = 104;
    private static final int MSG_UI_LOAD_MORE_LIST_SUCCESS = 105;
    private static final int MSG_UI_LOAD_MORE_LIST_FAILED = 106;
    private static final int MSG_UI_PURCHASE_WIN = 107;
    /**
     * Delay in milliseconds between two steps of the rolling winner list; handleUiMessage re-posts
     * MSG_UI_PURCHASE_WIN with this delay after each step.
     */
    private static final int PURCHASE_WIN_INTEVAL_TIME = 3000; //发送中奖信息滚动的时间间隔 单位：毫秒
    private ImageView mIvCode;
    private ImageView mIvCateloge;
    private TipsLayout mTlLoading;
    private ClearEditText mEtSearch;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list shared with ProductHomeImageAdapter: a full load replaces its contents, each
     * load-more appends to it, and onItemClick indexes into it after subtracting the header count.
     */
    private ArrayList<ProductDataItem> mProductList;
    private ProductHomeImageAdapter mProductAdapter;
    private ListView mListView;
    private MyViewFlow mViewFlow;
    private MyGridView mGvCatalog;
    private ShopCatalogAdapter mCatalogAdapter;
    private DisplayImageOptions mOptions;
    private ImageLoader mImageLoader;
    private ListView mLvPurchase;
    private List<TfbData.TfbItemData> mTfbMenuList;
    private List<PurchaseWinEnitity> mPurchaseWinList;
    /**
     * Container inside the list header that holds every home section; parseLoadResult empties it
     * and re-adds sections, and the order of addView calls is the order on screen.
     */
    private LinearLayout mLlHeadContainer;
    private LoadMoreFtView mFootview;
    private HomePageData mHomePageData;
    private LoginReceiver mLoginReceiver;
    private RelativeLayout mRlNetHint;
    private Button mBtnGoTop;  //返回顶部的按钮
    private ImageView mIvMessage;
    /**
     * Filled from the url of the fourth purchase entry in initPurchase and sent as the shop id
     * when the iv_purchase_te tile is tapped.
     */
    private String mPurchaseShopId="";
    /**
     * Kept after parsing so the car and phone tile clicks in onClick can read extend-list entries
     * 0 and 2.
     */
    private PurchaseData mPurchaseData;
    /**
     * Index of the winner row currently shown; it advances modulo the winner count, so with 3
     * winners it runs 0, 1, 2, 0.
     */
    private int mWinIndex=0;
    /**
     * Ensures only one chain of delayed MSG_UI_PURCHASE_WIN messages is started; nothing in this
     * class sets it back to false, so later refreshes rely on the chain already running.
     */
    private boolean mIsSendWinInfo=false;
    /**
     * Page number sent by loadMore. It is reset to 1 after every full load and incremented only
     * after a page succeeds, so the first load-more after a refresh requests "1" and a failed page
     * is requested again with the same number.
     */
    private int mCurPageIndex=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homepage, null);
        //注册网络广播监听
        NetReceiver.registerReceiver(this);
        mOptions = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
        mImageLoader = ImageLoader.getInstance();
        initView(view);
        // initData must follow initView because it uses mListView, mTlLoading, mFootview and
        // mPullRefreshListView, which are only assigned there.
        initData();
        // The receiver is registered on the host activity and is unregistered in onDestroy.
        registerBroadcast();
        return view;
    }

    /**
     * Both the login and the logout action lead to the same full reload in LoginReceiver, so the
     * home data is fetched again after either change.
     */
    private void registerBroadcast() {
        mLoginReceiver = new LoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("login.success.action");
        filter.addAction("login.out.success.action");
        getActivity().registerReceiver(mLoginReceiver, filter);
    }

    protected void initView(View view) {
        mRlNetHint = (RelativeLayout) view.findViewById(R.id.rl_net_hint);
        mBtnGoTop = (Button) view.findViewById(R.id.btn_goto_top);
        mRlNetHint.setOnClickListener(this);
        mBtnGoTop.setOnClickListener(this);
        mEtSearch = (ClearEditText) view.findViewById(R.id.et_search);
        mIvCateloge = (ImageView) view.findViewById(R.id.iv_cateloge);
        // The catalog and message icons are hidden here although their click listeners are still
        // attached below.
        mIvCateloge.setVisibility(View.GONE);
        mIvMessage = (ImageView) view.findViewById(R.id.iv_message);
        mIvMessage.setVisibility(View.GONE);
        mIvCode = (ImageView) view.findViewById(R.id.iv_dimencode);
        mIvCode.setOnClickListener(this);
        mIvCateloge.setOnClickListener(this);
        mIvMessage.setOnClickListener(this);
        // With TYPE_NULL the search box opens no keyboard, so a tap only reaches onClick, which
        // starts the search screen.
        mEtSearch.setInputType(InputType.TYPE_NULL);
        mEtSearch.setOnClickListener(this);
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.rlv_common);
        mPullRefreshListView.mMyflag = true;
        mListView = mPullRefreshListView.getRefreshableView();
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);
        mListView.setSelector(R.drawable.common_transparent);
        //设置底部加载更多
        mFootview = new LoadMoreFtView(getActivity());
        mFootview.setText("");
        mFootview.setVisibility(View.GONE);
        mListView.addFooterView(mFootview);
    }

    /**
     * Lists are created only when null, so a recreated view keeps any products already held; the
     * header is added and listeners are wired before the first request is sent at the end.
     */
    private void initData() {
        if (mProductList == null) {
            mProductList = new ArrayList<ProductDataItem>();
        }
        if (mTfbMenuList == null) {
            mTfbMenuList = new ArrayList<TfbData.TfbItemData>();
        }
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_homepage_head, null);
        mLlHeadContainer = (LinearLayout) headView.findViewById(R.id.ll_head_container);
        // This header is the one counted by getHeaderViewsCount in onItemClick to turn list
        // positions into product indexes.
        mListView.addHeaderView(headView);
        mTlLoading.hide();
        // Tapping the footer after a failure re-sends the load-more request; because mCurPageIndex
        // only advances on success, it asks for the same page again.
        mFootview.setmLoadagain(new LoadMoreFtView.LoadAgain() {
            @Override
            public void loadDataAgain() {
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1); //加载中
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
            }
        });
        // Reaching the middle of the list fetches the next page and shows the footer in its
        // loading state until handleUiMessage sets success (3) or failure (4).
        mPullRefreshListView.setOnMiddleVisibleListener(new PullToRefreshBase.OnMiddleItemVisibleListener() {
            @Override
            public void onMiddleVisible() {
                //加载更多
                mFootview.setVisibility(View.VISIBLE);
                mFootview.setStatus(1); //加载中
                sendEmptyBackgroundMessage(MSG_BACK_LOAD_MORE_LIST);
            }
        });
        // The retry button of the failure tip starts a new full load through the background
        // handler.
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:
                        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                        break;
                }
            }
        });
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // ListView positions count the header view, so the button appears once the fourth
                // row from the top is first visible: firstVisibleItem 3 shows it, 2 hides it.
                if (firstVisibleItem <= 2) {
                    mBtnGoTop.setVisibility(View.GONE);
                } else {
                    mBtnGoTop.setVisibility(View.VISIBLE);
                }

            }
        });
        // First load of the home data; the result arrives later in handleUiMessage as either
        // success or failure.
        sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
    }

    @Override
    public void onClick(View v) {
        // Handles the top-bar controls and the four purchase tiles; the tile listeners exist only
        // when initPurchase built that section.
        switch (v.getId()) {
            case R.id.btn_goto_top:
                // Position 0 is the header, so this jumps back to the top of the home sections.
                mListView.setSelection(0);
                break;
            case R.id.et_search:
                Intent it = new Intent(getActivity(), MainSearchActivity.class);
                startActivity(it);
                break;
            case R.id.iv_dimencode:
                Intent intent = new Intent(getActivity(), MainCaptureActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_cateloge:
                break;
            case R.id.iv_message:
                // A logged-in user goes to the message center; otherwise the login screen opens
                // with SINGLE_TOP so an instance already on top is reused.
                if(LoginUtil.isLoginCurrent(getActivity())){
                    Intent message = new Intent(getActivity(), MessageCenterActivity.class);
                    message.putExtra("userId","msshop_hxyh_20000");
                    startActivity(message);
                } else {
                    Intent login = new Intent(getActivity(), UserLoginActivity.class);
                    login.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(login);
                }
                break;
            case R.id.rl_net_hint:
                SystemAppUtil.openSystemNetworkSetting(getActivity());
                break;
            case R.id.iv_purchase:
                ((MainActivity) getActivity()).switchTab(2);
                break;
            case R.id.iv_purchase_te: { //进入特卖商品列表
                    Intent shop = new Intent(getActivity(),ShopActivity.class);
                    shop.putExtra("data",mPurchaseShopId);
                    startActivity(shop);
                break;
            }
            case R.id.iv_purchase_car:
                    Intent it1 = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    // Tile 0 opens a product detail with the url of extend-list entry 0. This
                    // click is wired only when that list had at least four entries, and
                    // mPurchaseData was set just before initPurchase ran.
                    it1.putExtra("goodsid", mPurchaseData.getExtendlist().get(0).getUrl());
                    startActivity(it1);
                break;
            case R.id.iv_purchase_phone:

                    Intent it2 = new Intent(getActivity(), PurchaseAllProductActivity.class);
                    // Tile 2 opens the product list for the type id carried in the url of
                    // extend-list entry 2.
                    it2.putExtra("typeId",mPurchaseData.getExtendlist().get(2).getUrl());
                    startActivity(it2);

                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        // The list position includes the header row, so subtracting getHeaderViewsCount gives the
        // index in mProductList: with one header, position 1 maps to product 0.
        intent.putExtra("data", mProductList.get(position - mListView.getHeaderViewsCount()).mproid);
        startActivity(intent);
    }

    /**
     * The adapter is created once over mProductList itself, so later calls only need
     * notifyDataSetChanged because the list reference never changes.
     */
    private void setAdapter() {

                if (mProductAdapter == null) {
                    mProductAdapter = new ProductHomeImageAdapter(mProductList);
                    mListView.setAdapter(mProductAdapter);
                }

            mProductAdapter.notifyDataSetChanged();
    }

    /**
     * 加载主页面数据
     */
    private void loadData() {
        // The tag passed here is the one MsShopApplication.cancleRequest uses in onDestroy to drop
        // pending requests of this screen.
        ApiHelper.getInstance().readMainIndex("MainHomePageFragment", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                LogFile.newFile("hhh", response);
                // The raw response is handed to the UI handler, where parsing and all view work
                // happen.
                Message msg = new Message();
                msg.what = MSG_UI_GET_LIST_SUCCESS;
                msg.obj = response;
                sendUiMessage(msg);
            }

            @Override
            public void onFail(String message) {
                // A server-side failure and a transport error both go to MSG_UI_GET_LIST_FAILED,
                // which then tries the locally stored data.
                sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
            }

            @Override
            public void onError() {
                sendEmptyUiMessage(MSG_UI_GET_LIST_FAILED);
            }
        });
    }

    /**
     * 加载更多商品数据
     */
    private void loadMore() {
        // The page number is sent as a string; a successful reply is appended to the list by
        // parseLoadMoreResult.
        ApiHelper.getInstance().getHomeProductList("MainHomePageFragment", mCurPageIndex+"", new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                Message msg = new Message();
                msg.what = MSG_UI_LOAD_MORE_LIST_SUCCESS;
                msg.obj = response;
                sendUiMessage(msg);
            }

            @Override
            public void onFail(String message) {
                sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
            }

            @Override
            public void onError() {
                sendEmptyUiMessage(MSG_UI_LOAD_MORE_LIST_FAILED);
            }
        });
    }

    /**
     * 解析加载更多商品数据
     * @param result
     */
    private void parseLoadMoreResult(String result) {
        // Parsed items are appended without clearing, so pages accumulate until the next full load
        // replaces the list.
        List<ProductDataItem> tempList = HttpResultParserHelper.getInstance().parseProductList(result);
        mProductList.addAll(tempList);
    }

    /** 解析主页面数据 */
    private void parseLoadResult(String result) {
        // If parsing yields null, nothing below runs: the old header sections and products stay on
        // screen and nothing is saved.
        mHomePageData = HttpResultParserHelper.getInstance().parserResponse(result, HomePageData.class);
        if (mHomePageData != null) {
            // The old banner's timer is stopped before its view is removed with the rest of the
            // header; initViewFlow creates a new banner only when ads exist.
            if(mViewFlow!=null) {
                mViewFlow.stopAutoFlowTimer();//停止轮播
                mViewFlow = null;
            }
            ProductData pdData=mHomePageData.msgprolist;
            if(pdData!=null) {
                ArrayList<ProductDataItem> plist = pdData.topprolist;
                // Products are replaced only when the response carries a non-empty top list;
                // otherwise the previous products remain.
                if(plist!=null&&plist.size()>0) {
                    mProductList.clear();
                    mProductList.addAll(plist);
                    setAdapter();
                }
            }
            // All sections are removed and then re-added in a fixed order: banner, finance menu,
            // purchase block, events, shops, categories, brands.
            mLlHeadContainer.removeAllViews();
            //如果有Banner 则添加banner对象
            ArrayList<AdTitleDataItem> msgadlist = mHomePageData.msgadlist;
            ArrayList<String> imageList = new ArrayList<String>();
            // The banner is built only when the ad list is non-empty; each ad contributes its
            // picture url in list order.
            if(!ListUtils.isEmpty(msgadlist)) {
                for(AdTitleDataItem aditem:msgadlist){
                    imageList.add(aditem.adpicurl);
                }
                initViewFlow(imageList);
            }
            initTfbFinancial();
            //初始化十元购
            mPurchaseWinList =mHomePageData.awardlist;
            mPurchaseData=mHomePageData.msgextendlist;
            // The purchase block is built from the extend list of mPurchaseData, and the winner
            // list assigned just above is used by its rolling display.
            initPurchase(mPurchaseData.getExtendlist());
            //初始化今日活动
            EventData eventData=mHomePageData.eventdata;
            if(eventData!=null&&eventData.adList!=null&&eventData.adList.size()>0) {
               initEvents(eventData);
            }
            //初始化店铺
            ShopData shopData = mHomePageData.msgmshoplist;
            if(shopData!=null&&shopData.mshoplist!=null&&shopData.mshoplist.size()>0) {
                initFShopList(shopData.mshoplist,shopData.mshoptitle);
            }
            //初始化分类
            ArrayList<ProductType> list = mHomePageData.msgtypelist;
            if(list!=null&&list.size()>0) {
                initCatalog(list);
            }
            //初始化品牌
            BrandData brandData=mHomePageData.msgbrandlist;
            if(brandData!=null&&brandData.brandprolist!=null&&brandData.brandprolist.size()>0) {
                initBrandList(brandData.brandprolist,brandData.brandtitle);
            }
            //保存结果
            SaveMainPageDataTask saveTask=new SaveMainPageDataTask();
            // The raw response text is saved in the background, and only after it parsed to a
            // non-null result.
            saveTask.execute(result);
        }
    }

    /**
     * Copies the finance menu items into mTfbMenuList, which the grid adapter and click handler
     * share. An empty list adds no section. Three url keys open the external app with different
     * flags, and any other url opens a web page with the item's title.
     */
    private void initTfbFinancial() {
        //图速贷
        if(mHomePageData.msgtfblist!=null) {
            if(mHomePageData.msgtfblist.getTfblist()!=null) {
                mTfbMenuList.clear();
                mTfbMenuList.addAll(mHomePageData.msgtfblist.getTfblist());
                if (mTfbMenuList.size() == 0) {
                    //无需加载流贷
                } else {
                    View view = View.inflate(getActivity(), R.layout.layout_homepage_tfb, null);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    view.setLayoutParams(lp);
                    GridView ll = (GridView) view.findViewById(R.id.gv_tfb);
                    ll.setAdapter(new TfbListAdapter(getActivity(), mTfbMenuList));
                    ll.setOnItemClickListener(new OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            TfbData.TfbItemData data = mTfbMenuList.get(position);
                            if (data.getUrl().equals("tfb")) { //进入图速贷主页面
                                openTFB(false, false, false);
                            } else if (data.getUrl().equals("tfbcardmakemoney")) { //进入信用卡赚钱
                                openTFB(false, true, false);
                            } else if (data.getUrl().equals("tfbwallet")) { //进入余额宝
                                openTFB(false, false, true);
                            } else {
                                Intent intent = new Intent(getActivity(), MainTfbWebViewActivity.class);
                                intent.putExtra("title", data.getTitle());
                                intent.putExtra("url", data.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                    mLlHeadContainer.addView(view);
                }
            }
        }
    }

    /**
     * 打开图速贷
     * boolean isTrench 是否直接进入流贷,true为流贷，false为非流贷
     * boolean isCardpay 是否直接进入信用卡赚钱，
     */
    private void openTFB(boolean isTrench, boolean isCardpay, boolean isBalance) {
        // If the package is installed, its splash activity is started in a new task with the
        // stored login name, the decrypted password and three flags; every caller here passes
        // false for isTrench. Otherwise a dialog offers to open a download link through
        // ACTION_VIEW.
        if (SystemAppUtil.isInstallApk(getActivity(), "com.inter.trade")) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.inter.trade", "com.inter.trade.ui.main.MainSplashActivity"));
            String loginname = AppDataCache.getInstance(getActivity()).getLoginname();
            String loginpwd = AppDataCache.getInstance(getActivity()).getLoginpwd();
            AESInfo info = new AESInfo();
            String password = info.getPassword();
            try {
                // When decryption throws, the exception is only printed and the stored value is
                // passed on unchanged.
                loginpwd = AESCrypt.decrypt(password, loginpwd);
            } catch (Exception e) {
                e.printStackTrace();
            }
            intent.putExtra("loginname", loginname);
            intent.putExtra("loginpwd", loginpwd);
            intent.putExtra("trench", isTrench);
            intent.putExtra("cardpay", isCardpay);
            intent.putExtra("balance", isBalance);
            startActivity(intent);
        } else {
            PromptHelper.showTipDialog(getActivity(), "提示", getString(R.string.common_text_not_install_tfb), "安装", "取消", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        // Only the confirm button acts; the cancel case does nothing in this
                        // handler.
                        case R.id.dialog_btn_sure:
                            Uri uri = Uri.parse(ApiUtils.serverUrl("http://203.0.113.10/tfbapp/msmobilepay.apk"));
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                            break;
                        case R.id.dialog_btn_cancel:
                            break;
                    }
                }
            });
        }
    }

    /**
     * 初始化十元
     * @param dataList
     */
    private void initPurchase(List<PurchaseData.PurchaseDetailData> dataList) {
        //十元购
        if(dataList!=null&&dataList.size()>=4) {
            View view = View.inflate(getActivity(), R.layout.layout_homepage_purchase, null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            mLvPurchase = (ListView) view.findViewById(R.id.lv_purchase);
            ImageView iv_purchase_car = (ImageView) view.findViewById(R.id.iv_purchase_car);
            ImageView iv_purchase = (ImageView) view.findViewById(R.id.iv_purchase);
            ImageView iv_purchase_phone = (ImageView) view.findViewById(R.id.iv_purchase_phone);
            ImageView iv_purchase_te = (ImageView) view.findViewById(R.id.iv_purchase_te);
            /** 设置十元购底部图标 图片显示大小 */
            LinearLayout ll_purchase = (LinearLayout) view.findViewById(R.id.ll_purchase);
            ViewGroup.LayoutParams lpPurchase = ll_purchase.getLayoutParams();
            // The tile area is half the screen width tall: a 1080-pixel-wide screen gives 540
            // pixels.
            lpPurchase.height = ScreenUtil.getScreenWidth() / 2;
            ll_purchase.setLayoutParams(lpPurchase);
            mImageLoader.displayImage(dataList.get(0).getLogo(),iv_purchase_car,
                    DisplayImageOptionsFactory.build(R.drawable.ic_menu_car));//购物车
            mImageLoader.displayImage(dataList.get(1).getLogo(),iv_purchase,
                    DisplayImageOptionsFactory.build(R.drawable.ic_menu_purchase));//十元
            mImageLoader.displayImage(dataList.get(2).getLogo(),iv_purchase_phone,
                    DisplayImageOptionsFactory.build(R.drawable.ic_menu_phone)); //手机馆
            mImageLoader.displayImage(dataList.get(3).getLogo(),iv_purchase_te,
                    DisplayImageOptionsFactory.build(R.drawable.ic_menu_te)); //特卖市集
            /** 最后一个是特卖商品  拿到店铺ID  以便进入特卖界面*/
            mPurchaseShopId=dataList.get(3).getUrl();
            iv_purchase_te.setOnClickListener(this);
            iv_purchase_car.setOnClickListener(this);
            iv_purchase.setOnClickListener(this);
            iv_purchase_phone.setOnClickListener(this);
            mLlHeadContainer.addView(view);

            // A tapped winner row opens the detail for the id of the winner at that position in
            // mPurchaseWinList.
            mLvPurchase.setSmoothScrollbarEnabled(true);
            mLvPurchase.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                    it.putExtra("id", mPurchaseWinList.get(position).getFd_onebuylist_id());
                    startActivity(it);
                }
            });

            if (mPurchaseWinList != null && mPurchaseWinList.size() > 0) {
                PurchaseWinAdapter adapter = new PurchaseWinAdapter(mPurchaseWinList);
                mLvPurchase.setAdapter(adapter);
                // Reset on every rebuild so that rolling restarts from the first winner row.
                mWinIndex = 0; //中奖信息滚动
                // Starts the delayed tick chain only once; later rebuilds reuse the chain already
                // posted.
                if(!mIsSendWinInfo) {
                    mIsSendWinInfo=true;
                    sendEmptyUiMessageDelayed(MSG_UI_PURCHASE_WIN, MSG_UI_PURCHASE_WIN);
                }
            }

        }
    }

    /**
     * 初始化活动入口
     * @param eventData
     */
    private void initEvents(EventData eventData) {

        LinearLayout llevent= ViewUtils.generateEventContainer(getActivity());
        // Layout depends on the event count. 1 or 2 become big tiles, 3 a row of three small
        // tiles, 4 three small plus one big, 5 three small plus two big, and 6 two rows of three
        // small. Any other count adds nothing. For example, 5 events put items 0 to 2 in one row
        // and items 3 and 4 below as big tiles.
        int eventSize = eventData.adList.size();
        switch(eventSize){
            case 1:
            case 2:
                for(EventDataItem data:eventData.adList){
                    ViewUtils.addBigEvent(getActivity(),mLlHeadContainer,data);
                }
                break;
            case 3:
            for(EventDataItem data:eventData.adList){
                ViewUtils.addSmallEvent(getActivity(),llevent,data);
            }
            mLlHeadContainer.addView(llevent);
            break;
            case 4:
                for(int i=0;i<=2;i++) {
                    ViewUtils.addSmallEvent(getActivity(), llevent, eventData.adList.get(i));
                }
                mLlHeadContainer.addView(llevent);
                ViewUtils.addBigEvent(getActivity(), mLlHeadContainer, eventData.adList.get(3));
                break;
            case 5:
                for(int i=0;i<=2;i++) {
                    ViewUtils.addSmallEvent(getActivity(), llevent, eventData.adList.get(i));
                }
                mLlHeadContainer.addView(llevent);
                for(int i=3;i<eventSize;i++) {
                    ViewUtils.addBigEvent(getActivity(), mLlHeadContainer, eventData.adList.get(i));
                }
                break;
            case 6:
                for(int i=0;i<=2;i++) {
                    ViewUtils.addSmallEvent(getActivity(), llevent, eventData.adList.get(i));
                }
                mLlHeadContainer.addView(llevent);

                LinearLayout llevent2= ViewUtils.generateEventContainer(getActivity());

                for(int i=3;i<eventSize;i++) {
                    ViewUtils.addSmallEvent(getActivity(), llevent2, eventData.adList.get(i));
                }
                mLlHeadContainer.addView(llevent2);
                break;
            default:
                break;
        }



    }

    /**
     * 初始化滚动图片
     * @param imageList
     */
    private void initViewFlow(ArrayList<String>  imageList){
        // With a non-null root, the layout is attached straight into mLlHeadContainer and the
        // container is returned. This needs no addView, and because the container was just
        // cleared, findViewById finds this banner only.
        View view = View.inflate(getActivity(), R.layout.layout_homepage_adlist, mLlHeadContainer);
        mViewFlow = (MyViewFlow) view.findViewById(R.id.bv_adlist);
        /** 设置banner 图显示大小 */
        ViewGroup.LayoutParams lp = mViewFlow.getLayoutParams();
        // Height keeps a 500:1080 ratio to the screen width using integer math: width 1080 gives
        // 500, width 720 gives 333.
        lp.height = ScreenUtil.getScreenWidth() * 500 / 1080;
        //初始化轮播
        ImagePagerAdapter adapter=new ImagePagerAdapter(imageList, new ImagePagerAdapter.OnClickPageListener() {
            @Override
            public void onClickPage(int position) {
                if(!ListUtils.isEmpty(mHomePageData.msgadlist)){
                    int size = mHomePageData.msgadlist.size();
                    // With infinite looping, page positions run far past the ad count, so the
                    // modulo maps them back: with 3 ads, position 3001 opens ad 1. Only ads whose
                    // open mode is "wap" react, opening a web page.
                    int index = position%size;
                    AdTitleDataItem adTitleDataItem = mHomePageData.msgadlist.get(index);
                    if ("wap".equals(adTitleDataItem.adopenmode)) {
                        Intent intent = new Intent();
                        intent.putExtra("title",adTitleDataItem.adtitle);
                        intent.putExtra("url",adTitleDataItem.adlinkurl);
                        intent.setClass(getActivity(), MainTfbWebViewActivity.class);
                        startActivity(intent);

                    }
                }
            }
        }, 1);
        //设置循环广播
        adapter.setInfiniteLoop(true);
        mViewFlow.setAdapter(adapter);
        // The banner flips automatically every 5000 milliseconds once the timer starts below.
        mViewFlow.setTimeSpan(5000L);
        //解决bug：左右无穷滑动。需设置 左右缓存区
        mViewFlow.setmSideBuffer(imageList.size()); // 实际图片张数
        // Starting far from zero lets the user swipe left many times, and a multiple of the count
        // shows the first ad first: 4 images start at 4000, and 4000 % 4 is 0.
        mViewFlow.setSelection(imageList.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer();
        CircleFlowIndicator indicator = (CircleFlowIndicator) view.findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(indicator);
        indicator.requestLayout();
    }

    /**
     * 初始化精品品牌入口
     * @param mlist
     * @param brandtitle
     */
    private void initBrandList(ArrayList<BrandDataItem> mlist, String brandtitle) {
        // The first brand becomes a large image that opens that brand. The rest go into a grid
        // padded with blank items: six inserted at fixed slots, then more at the end up to a
        // multiple of 5. Grid taps open a brand only for items with a non-empty id, and the title
        // row opens the brand list with type 1.
        View view = View.inflate(getActivity(), R.layout.layout_homepage_brandlist, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtil.dip2px(10);
        view.setLayoutParams(lp);
        TextView tvSubTitle = (TextView) view.findViewById(R.id.tv_subtitle);
        tvSubTitle.setText(brandtitle);
        view.findViewById(R.id.rl_brand).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BrandActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        ImageView mIvBrand1 = (ImageView) view.findViewById(R.id.iv_brand1);
        // The large brand image takes three fifths of the width minus one pixel and is two fifths
        // tall: on 1080 pixels that is 647 by 432.
        RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(ScreenUtil.getScreenWidth() * 3 / 5 - 1, ScreenUtil.getScreenWidth() * 2 / 5);
        mIvBrand1.setLayoutParams(ivParams);
        mImageLoader.displayImage(mlist.get(0).mbrandlogo, mIvBrand1, mOptions);
        final String brandId = mlist.get(0).mbrandid;
        mIvBrand1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),BrandActivity.class);
                intent.putExtra("data",brandId);
                startActivity(intent);
            }
        });
        GridView ll = (GridView) view.findViewById(R.id.gv_brandlist);
        if(mlist.size() > 10){
            // The first ten are copied into a new list before clearing, because a subList view of
            // mlist would no longer be usable once mlist is cleared.
            final List<BrandDataItem> templist = new ArrayList<BrandDataItem>(mlist.subList(0, 10));
            mlist.clear();
            mlist.addAll(templist);
        }
        // lastList is a view backed by mlist starting at index 1, so the inserts below also change
        // mlist.
        final List<BrandDataItem> lastList = mlist.subList(1,mlist.size());
        // Blanks go to slots 0 to 2 and then 5 to 7. Trace with 7 brands: 6 real items become 9
        // after the first three inserts and 12 after the next three.
        lastList.add(0,new BrandDataItem());
        lastList.add(1,new BrandDataItem());
        lastList.add(2,new BrandDataItem());
        lastList.add(5,new BrandDataItem());
        lastList.add(6,new BrandDataItem());
        lastList.add(7,new BrandDataItem());
        // Pads to a multiple of 5; when the size already is one, addNum comes out as 5 and is
        // skipped. With 12 items, addNum is 3 and the grid ends with 15 items.
        int addNum = 5 - lastList.size() % 5;
        if(addNum!=5){
            for(int i=0;i<addNum;i++){
                lastList.add(new BrandDataItem());
            }
        }
        ll.setAdapter(new BrandListAdapter(lastList));
        ll.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               BrandDataItem brandDataItem = lastList.get(position);
                if(!TextUtils.isEmpty(brandDataItem.mbrandid)){
                    Intent intent = new Intent(getActivity(),BrandActivity.class);
                    intent.putExtra("data",brandDataItem.mbrandid);
                    startActivity(intent);
                }
            }
        });
        mLlHeadContainer.addView(view);
    }


    /**
     * 初始化首页分类
     *
     * @param adList
     */
    private void initCatalog(List<ProductType> adList) {
        // The section is added before the empty check, so an empty list still leaves an empty grid
        // in the header. At most the first ten types are shown, and a tap opens the category only
        // when the type's parent id is non-empty, passing the parent id and name.
        View view = View.inflate(getActivity(), R.layout.layout_homepage_catalog, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtil.dip2px(8);
        view.setLayoutParams(lp);
        mGvCatalog = (MyGridView) view.findViewById(R.id.gv_list);
        mLlHeadContainer.addView(view);
        if (adList == null || adList.size() == 0) {
            return;
        } else {
            List<ProductType> list;
            if (adList.size() < 10) {
                // Below ten entries the view covers the whole list; from ten upward it is capped
                // at the first ten.
                list = adList.subList(0, adList.size());
            } else {
                list = adList.subList(0, 10);
            }
            mCatalogAdapter = new ShopCatalogAdapter(getActivity(), list);
            mGvCatalog.setAdapter(mCatalogAdapter);
            mCatalogAdapter.notifyDataSetChanged();
            final List<ProductType> finalList = list;
            mGvCatalog.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    ProductType productType = finalList.get(position);
                    if (!StringUtil.isEmpty(productType.getParent_id())) {
                        Intent intent = new Intent(getActivity(), CatelogeActivity.class);
                        intent.putExtra("id", productType.getParent_id());
                        intent.putExtra("name", productType.getParent_name());
                        startActivity(intent);
                    }

                }
            });

        }
    }

    /**
     * 初始化店铺入口，前三个店铺为大图，其余横向排列
     * @param adList
     * @param mshoptitle
     */
    private void initFShopList(ArrayList<ShopDataItem> adList, String mshoptitle) {
        // The section is added only with more than three shops. The first three fill one tall
        // image and two stacked small images, and the rest scroll in a single grid row. The "more"
        // row opens the shop list with type 1.
        View view = View.inflate(getActivity(), R.layout.layout_homepage_fshoplist, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = ScreenUtil.dip2px(10);
        view.setLayoutParams(lp);
        view.findViewById(R.id.ll_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),ShopActivity.class);
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });
        if(adList.size() > 3){
            final List<ShopDataItem> topShops = adList.subList(0, 3);
            final List<ShopDataItem> otherShops = adList.subList(3, adList.size());
            ImageView ivShopBig = (ImageView) view.findViewById(R.id.iv_shop1);
            ImageView ivShopTop = (ImageView) view.findViewById(R.id.iv_shop2);
            ImageView ivShopBottom = (ImageView) view.findViewById(R.id.iv_shop3);
            ViewGroup.LayoutParams topParams = ivShopTop.getLayoutParams();
            // Small height is half of the screen width less 15dp, times 3/5, in integer steps: on
            // 1080 pixels with 15dp as 45 pixels, 1035 / 2 = 517, and 517 * 3 / 5 = 310.
            int smallHeight = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(15)) / 2 * 3 / 5;
            topParams.height = smallHeight;
            ivShopTop.setLayoutParams(topParams);
            ViewGroup.LayoutParams bottomParams = ivShopBottom.getLayoutParams();
            bottomParams.height = smallHeight;
            ivShopBottom.setLayoutParams(bottomParams);
            //大图高度为两张小图加间距
            ViewGroup.LayoutParams bigParams = ivShopBig.getLayoutParams();
            // The tall image spans both small images plus the 5dp gap between them: 310 * 2 + 15 =
            // 635 in the same example.
            bigParams.height = smallHeight * 2 + ScreenUtil.dip2px(5);
            ivShopBig.setLayoutParams(bigParams);
            mImageLoader.displayImage(topShops.get(0).mshoplogo, ivShopBig, mOptions);
            mImageLoader.displayImage(topShops.get(1).mshoplogo, ivShopTop, mOptions);
            mImageLoader.displayImage(topShops.get(2).mshoplogo, ivShopBottom, mOptions);
            ivShopBig.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),ShopActivity.class);
                    intent.putExtra("data",topShops.get(0).mshopid);
                    startActivity(intent);
                }
            });
            ivShopTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),ShopActivity.class);
                    intent.putExtra("data",topShops.get(1).mshopid);
                    startActivity(intent);
                }
            });
            ivShopBottom.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),ShopActivity.class);
                    intent.putExtra("data",topShops.get(2).mshopid);
                    startActivity(intent);
                }
            });
            GridView gridView = (GridView) view.findViewById(R.id.gv_shoplist);
            gridView.setAdapter(new FShopListAdapter(getActivity(), otherShops));
            //横向单行排列，每列占屏幕宽度的2/7
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Each column is two sevenths of the screen width, so on 1080 pixels a column is 308
            // pixels.
            int columnWidth = dm.widthPixels * 2 / 7;
            LinearLayout.LayoutParams gridParams = new LinearLayout.LayoutParams
                    (otherShops.size() * columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            gridView.setLayoutParams(gridParams);
            gridView.setColumnWidth(columnWidth);
            gridView.setStretchMode(GridView.NO_STRETCH);
            gridView.setNumColumns(otherShops.size());
            gridView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tapped shop opens only when its id is non-empty.
                    if(!StringUtil.isEmpty(otherShops.get(position).mshopid)){
                        Intent intent = new Intent(getActivity(),ShopActivity.class);
                        intent.putExtra("data",otherShops.get(position).mshopid);
                        startActivity(intent);
                    }
                }
            });
            mLlHeadContainer.addView(view);
        }
    }

    /**
     * Registered in registerBroadcast on the host activity; either action starts a full reload on
     * the background handler.
     */
    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("login.success.action")
                    || intent.getAction().equals("login.out.success.action")) {
                sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
            }
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
            case MSG_BACK_GET_LIST:
                loadData();
                break;
            case MSG_BACK_LOAD_MORE_LIST:
                loadMore();
                break;
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            // A failed full load reads the stored copy. Non-empty text is re-posted as a success
            // and goes through the normal parse path, while empty text shows tip state 2 (load
            // failed).
            case MSG_UI_GET_LIST_FAILED:
                //加载本地数据
                ReadLocalHomepageDataTask readTask=new ReadLocalHomepageDataTask(new ReadLocalDataListener<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if(!TextUtils.isEmpty(response)) {
                            Message msg=new Message();
                            msg.what=MSG_UI_GET_LIST_SUCCESS;
                            msg.obj=response;
                            sendUiMessage(msg);
                        }
                        else {
                            mTlLoading.show(2); //加载失败
                        }
                    }
                });
                readTask.execute();
                break;
            case MSG_UI_GET_LIST_SUCCESS:
                // A full load restarts paging, so the next load-more requests page 1.
                mCurPageIndex=1;
                mPullRefreshListView.onRefreshComplete();
                parseLoadResult(msg.obj.toString());
                mTlLoading.hide();
                setAdapter();
                break;
            case MSG_UI_LOAD_MORE_LIST_SUCCESS:
                // The page counter advances before the new items are appended, so a failure never
                // skips a page.
                mCurPageIndex++;
                parseLoadMoreResult(msg.obj.toString());
                mPullRefreshListView.onRefreshComplete();
                setAdapter();
                mFootview.setStatus(3); //加载成功
                break;
            case MSG_UI_LOAD_MORE_LIST_FAILED:
                mPullRefreshListView.onRefreshComplete();
                mFootview.setStatus(4); //加载失败
                break;
            case MSG_UI_PURCHASE_WIN://发送中奖消息
                // Each tick moves one row: with 3 winners the index goes 0 to 1 and 1 to 2 with a
                // 30dp smooth scroll over 500 ms, and 2 to 0 with a jump to the first row. The
                // chain re-posts itself only while the list is non-empty.
                if(mPurchaseWinList!=null&&mPurchaseWinList.size()>0){
                    mWinIndex = (mWinIndex+1) % mPurchaseWinList.size();
                    //滚动 最后一条到第一条
                    if(mWinIndex==0){
                        mLvPurchase.setSelection(mWinIndex);
                    }else{
                        mLvPurchase.smoothScrollBy(ScreenUtil.dip2px(30), 500);
                    }
                    sendEmptyUiMessageDelayed(MSG_UI_PURCHASE_WIN, PURCHASE_WIN_INTEVAL_TIME);
                }
                break;
        }
    }

    /**
     * 网络改变
     */
    @Override
    public void netState(NetReceiver.NetState netCode) {
        // No network shows the hint and hides the loader. Any connected type hides the hint and
        // starts a full load only when no products have loaded yet. An unknown type only hides the
        // hint.
        switch (netCode) {
            case NET_NO: //网络不可用
                mRlNetHint.setVisibility(View.VISIBLE);
                mTlLoading.hide();
                break;
            case NET_2G: //切换到移动网络
            case NET_3G:
            case NET_4G:
            case NET_WIFI: //切换到WIFI网络
                mRlNetHint.setVisibility(View.GONE);
                if(mProductList.size()==0)
                sendEmptyBackgroundMessage(MSG_BACK_GET_LIST);
                break;
            case NET_UNKNOWN: //未知网络
                mRlNetHint.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Cleanup runs before super.onDestroy while getActivity() is still usable. It unregisters
        // the login receiver from the activity it was registered on, stops the banner timer,
        // unregisters network events, closes the database helper and cancels requests carrying
        // this class's tag.
        if(mLoginReceiver!=null)
            getActivity().unregisterReceiver(mLoginReceiver);
        if(mViewFlow!=null) {
            mViewFlow.stopAutoFlowTimer();
            mViewFlow = null;
        }
        //注销网络广播监听
        NetReceiver.unregisterReceiver(MainHomePageFragment.this);
        DbHelper.getInstance(getActivity()).closeDB();
        MsShopApplication.cancleRequest("MainHomePageFragment");
        super.onDestroy();
    }
}
