/*
 * Shows one product's detail screen. onCreate reads the product id from the arguments and
 * registers for EventBus SKU events and for a local "update.product.detail.action" broadcast.
 * initData is the only place the detail request is sent, and the first load, pull-to-refresh, the
 * retry tip and that broadcast all call it. onSuccess parses the reply into productDetailData,
 * which the cart, buy, share, collect, stock-limit and spec handlers read afterwards, so those
 * paths expect a successful load first. onDestroy cancels requests tagged "ProductDetailFragment"
 * and undoes the registrations made in onCreate.
 */
package cn.torvozo.msshop.ui.product;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ImageItem;
import cn.torvozo.msshop.data.bean.ProductDetailData;
import cn.torvozo.msshop.data.bean.ProductSkuStateEvent;
import cn.torvozo.msshop.data.db.DbHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.business.QQHelper;
import cn.torvozo.msshop.logic.business.WechatHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.adapter.ImagePagerAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.NumberFormatUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.bannerview.CircleFlowIndicator;
import cn.torvozo.msshop.view.bannerview.MyViewFlow;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;
import cn.torvozo.msshop.view.widget.TBLayout;
import cn.torvozo.msshop.view.widget.TipsLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailFragment extends BaseFragment implements View.OnClickListener, TBLayout.OnPullListener,
        TBLayout.OnPageChangedListener, ImagePagerAdapter.OnClickPageListener, TextWatcher, ResponseListener {

    /**
     * Supplies the title string resource to BaseFragment.
     */
    @Override
    protected int getTitle() {
        return R.string.text_title_productdetail;
    }

    /**
     * Created lazily when first needed in onInitView, onClick or collectProduct, and closed and
     * cleared in onDestroy.
     */
    private DbHelper mHelper;
    /**
     * Product id from the "productid" argument. It is used for the detail request and for the
     * local collect lookup and delete.
     */
    private String mGoodId;
    /**
     * Container holding the header scroll view and the description web view; it asks
     * headerFootReached and footerHeadReached when to switch between them.
     */
    private TBLayout mLayout;
    private MyViewFlow mViewFlow;
    private ScrollView mHeader;
    private WebView mFooter;
    private FrameLayout mHeaderContent;

    private TipsLayout mTipsLayout;

    private TextView mTvGuide;
    /**
     * Null until the first successful parse. After that it is only ever replaced by another
     * non-null parse result.
     */
    private ProductDetailData productDetailData;
    private TextView mTvExpress;
    private TextView mTvAdress;
    private TextView mTvSold;
    private TextView mTvPrice;
    private TextView mTvMarketPrice;
    private TextView mTvProduct;
    private TextView mTvFactoryName;
    private TextView mTvFactoryNum;
    /**
     * Created empty by initData, replaced by each ProductSkuStateEvent that arrives in onEvent,
     * and handed to the spec chooser by goSizeChoose.
     */
    private ProductSkuStateEvent mProductSkuStateEvent;
    private ImageView mIvLogo;
    private Button mBtnCart;
    private Button mBtnBuy;

    /**
     * False until a load succeeds; onSuccess then sets it true. While true, the cart and buy
     * actions open the spec chooser instead of acting directly.
     */
    private boolean mIsHasSku;

    /**
     * Its tag holds the collected state as a Boolean. The tv_collect click negates the tag to
     * choose between collect and uncollect.
     */
    private TextView mTvCollect;
    private Button mBtnMin;
    private Button mBtnPlus;
    /**
     * Quantity box. afterTextChanged keeps it non-empty and no higher than the stock figure.
     */
    private EditText mEtNum;

    /**
     * Shown only when the loaded product has cuslevelid above zero.
     */
    private TextView mTvFenRun;
    private TextView mTvTotal;
    private PtrClassicFrameLayout mPtrLayout;

    /**
     * Visible only when the loaded product has a non-empty listid; it holds the button that opens
     * the purchase screen.
     */
    private RelativeLayout mRlPurchase;
    private Button mBtnBuyPurchase;

    /**
     * Registration happens here, before any view exists, so the EventBus subscription and the
     * receiver last for the fragment's whole lifetime rather than its view's. Both are removed in
     * onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // EventBus注册
        EventBus.getDefault().register(this);
        // The arguments must be set, as getInstance does; without them getArguments() returns null
        // here.
        mGoodId = getArguments().getString("productid");
        // 广播注册
        mBroadcast = new UpdateProductDetailReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("update.product.detail.action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcast, filter);
    }

    /**
     * The bundle is expected to carry "productid". It becomes the fragment's arguments, which the
     * framework keeps when it recreates the fragment.
     */
    public static ProductDetailFragment getInstance(Bundle bundle) {
        ProductDetailFragment sf = new ProductDetailFragment();
        sf.setArguments(bundle);
        return sf;
    }

    /**
     * Binds views and listeners and sets the logged-out collect icon. The product itself is
     * fetched later through initData, and onSuccess fills these views.
     */
    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_productdetail, container, false);

        mPtrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.header);
        // Keeps horizontal swipes, such as on the image banner, from starting a pull-to-refresh.
        mPtrLayout.disableWhenHorizontalMove(true);
        mPtrLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads through the same request as the first load. onSuccess, onFail and
                // onError each end the refresh animation if it is running.
                initData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        mFooter = (WebView) view.findViewById(R.id.footer);
        mFooter.setWebViewClient(new WebViewClient() {
            // Loading each link in the same web view and returning true keeps navigation inside
            // the footer instead of handing the URL to another app.
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                // 根据url实现页面跳转
                mFooter.loadUrl(url);
                return true;
            }
        });
        mHeader = (ScrollView) view.findViewById(R.id.sv_head);
        mHeaderContent = (FrameLayout) view.findViewById(R.id.mHeaderContent);

        mLayout = (TBLayout) view.findViewById(R.id.tb_container);

        mRlPurchase = (RelativeLayout) view.findViewById(R.id.rl_purchase);
        mBtnBuyPurchase = (Button) view.findViewById(R.id.btn_buy_purchase);
        mBtnBuyPurchase.setOnClickListener(this);

        // ================监听器================
        mLayout.setOnPullListener(this);
        mLayout.setOnContentChangeListener(this);
        // 规格
        view.findViewById(R.id.tv_guige).setOnClickListener(this);

        mBtnCart = (Button) view.findViewById(R.id.btn_cart);
        mBtnCart.setOnClickListener(this);
        mBtnBuy = (Button) view.findViewById(R.id.btn_go);
        mBtnBuy.setOnClickListener(this);
        // 工厂信息
        view.findViewById(R.id.rl_factory).setOnClickListener(this);
        mBtnMin = (Button) view.findViewById(R.id.btn_min);
        mBtnPlus = (Button) view.findViewById(R.id.btn_plus);
        mBtnMin.setOnClickListener(this);
        mBtnPlus.setOnClickListener(this);
        mViewFlow = (MyViewFlow) view.findViewById(R.id.bv_adlist);
        // Gives the banner a reference to the header scroll view that contains it.
        mViewFlow.setParentScrollView(mHeader);
        ViewGroup.LayoutParams lp = mViewFlow.getLayoutParams();
        // Setting the height to the screen width makes the banner a square that fills the width.
        lp.height = ScreenUtil.getScreenWidth();
        mViewFlow.setLayoutParams(lp);
        mTvExpress = (TextView) view.findViewById(R.id.tv_express);
        mTvAdress = (TextView) view.findViewById(R.id.tv_factory);
        mTvSold = (TextView) view.findViewById(R.id.tv_sold);
        mTvGuide = (TextView) view.findViewById(R.id.tv_guige);
        mTvPrice = (TextView) view.findViewById(R.id.tv_price);
        mTvMarketPrice = (TextView) view.findViewById(R.id.tv_price_market);
        mTvProduct = (TextView) view.findViewById(R.id.tv_product);
        mTvFactoryName = (TextView) view.findViewById(R.id.tv_factory_product_name);
        mTvFactoryNum = (TextView) view.findViewById(R.id.tv_factory_product_num);
        mTvTotal = (TextView) view.findViewById(R.id.tv_total);
        mIvLogo = (ImageView) view.findViewById(R.id.iv_factory_av);
        mTvCollect = (TextView) view.findViewById(R.id.tv_collect);
        mTvCollect.setOnClickListener(this);
        mEtNum = (EditText) view.findViewById(R.id.et_num);
        // Every edit of the quantity, including the text the minus and plus buttons write, passes
        // through afterTextChanged.
        mEtNum.addTextChangedListener(this);
        mTvFenRun = (TextView) view.findViewById(R.id.tv_fenrun);
        mTipsLayout = (TipsLayout) view.findViewById(R.id.tl_tipslayout);
        mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    case R.id.layout_load_faile:// 获取数据失败
                        // On a tap of the load-failed area, the tip is reset to the same state
                        // onAsyncLoadData shows before loading, and the request is sent again.
                        mTipsLayout.show(1);
                        initData();
                        break;
                    default:
                        break;

                }
            }
        });

        // The collected state is read from the local database here only for a logged-out user. For
        // a logged-in user it comes from the server's mprocollect in onSuccess.
        if (!LoginUtil.isLoginCurrent(getActivity())) {
            if (mHelper == null) {
                mHelper = DbHelper.getInstance(getActivity());
            }
            if (mHelper.queryProductExist(mGoodId)) {
                mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect_pressed), null, null);
                mTvCollect.setTag(true);
            } else {
                mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect), null, null);
                mTvCollect.setTag(false);
            }
        }

        // The share menu opens only after a product has loaded, because every share target reads
        // productDetailData.shareinfo.
        setRightImageButton(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (productDetailData != null) {
                    List<String> items = new ArrayList<String>();
                    items.add("微信好友");
                    items.add("微信朋友圈");
                    items.add("QQ");
                    PromptHelper.showSelectItemDialog(getActivity(), "分享到", items, true,
                            new ISelectItemListener() {

                                @Override
                                public void onSelectItem(int position) {
                                    // Items 0 and 1 share to a friend and to the moments feed
                                    // through shareToWeChat. Any other position, here only the
                                    // third item, shares through QQHelper.
                                    if (position == 0) {
                                        shareToWeChat(true);
                                    } else if (position == 1) {
                                        shareToWeChat(false);
                                    } else {
                                        shareToQQ();
                                    }
                                }
                            });
                }
            }
        }, getResources().getDrawable(R.drawable.ic_share));
        return view;
    }

    /**
     * 分享到QQ
     */
    private void shareToQQ() {
        // Passes link, name, picture and description in this order, which differs from the name,
        // description, link, picture order used in shareToWeChat.
        QQHelper.getInstance(getActivity()).share(productDetailData.shareinfo.getShareLink(),
                productDetailData.shareinfo.getShareName(),
                productDetailData.shareinfo.getSharePic(),
                productDetailData.shareinfo.getShareDesc(), null);
    }

    /**
     * 分享到微信
     *
     * @param isToWechat true是好友，false，是 朋友圈
     */
    private void shareToWeChat(boolean isToWechat) {
        // When the app is installed, the send runs on a new thread so it does not block the UI
        // thread. The fields it reads are captured from the loaded product at the moment of the
        // call.
        if (WechatHelper.get(getActivity()).checkWXAppISInstalled()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 检测到微信已经安装在手机上
                    WechatHelper.get(getActivity())
                            .sendwebpage(productDetailData.shareinfo.getShareName(),
                                    productDetailData.shareinfo.getShareDesc(),
                                    productDetailData.shareinfo.getShareLink(),
                                    productDetailData.shareinfo.getSharePic(), isToWechat);

                }
            }).start();
        } else {
            // When the app is missing, a one-item dialog offers a market: URI for its store page.
            // Selecting the item starts a VIEW intent with that URI.
            List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            PromptHelper.showSelectItemDialog(getActivity(),
                    getString(R.string.common_text_not_install), items, true,
                    new ISelectItemListener() {
                        @Override
                        public void onSelectItem(int position) {
                            Uri uri = Uri
                                    .parse("market://details?id=com.tencent.mm");
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    });
        }
    }

    /**
     * Builds a looping banner. Starting at list.size() * 1000 leaves room to scroll both ways:
     * with 3 images it starts at 3000, and 3000 % 3 = 0 is the first image. productStatus goes to
     * the adapter; onSuccess passes -1 for an on-sale product with no stock and the raw state
     * otherwise.
     */
    private void initViewFlow(ArrayList<String> list, int productStatus) {
        ImagePagerAdapter adapter = new ImagePagerAdapter(list, this, productStatus);
        mViewFlow.setAdapter(adapter);
        // The indicator is found through getView(), so this must run only after the view exists,
        // as it does from onSuccess.
        CircleFlowIndicator indic = (CircleFlowIndicator) getView().findViewById(R.id.viewflowindic);
        mViewFlow.setFlowIndicator(indic);
        adapter.setInfiniteLoop(true);
        mViewFlow.setmSideBuffer(list.size());
        // Auto-play interval in milliseconds, here five seconds.
        mViewFlow.setTimeSpan(5000); // 设置自动播放之间间隔时间
        mViewFlow.setSelection(list.size() * 1000); // 设置初始位置
        mViewFlow.startAutoFlowTimer(); // 启动自动播放
        indic.requestLayout();
    }

    /**
     * Sends the detail request tagged "ProductDetailFragment", the tag onDestroy cancels, with an
     * empty third argument. The reply comes back to this fragment's onSuccess, onFail or onError.
     * The SKU state is created once so goSizeChoose has an object before any event arrives, and a
     * reload does not reset it.
     */
    private void initData() {
        if (mProductSkuStateEvent == null) {
            mProductSkuStateEvent = new ProductSkuStateEvent();
        }
        ApiHelper.getInstance().readProdureView("ProductDetailFragment", mGoodId, "", this);
    }

    /**
     * First load: shows the tip layout's state 1, then requests the product.
     */
    @Override
    protected void onAsyncLoadData() {
        mTipsLayout.show(1);
        initData();
    }

    /**
     * Left empty; reloads come from pull-to-refresh, the retry tip and the update broadcast.
     */
    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The minus and plus buttons only rewrite the text; afterTextChanged applies the stock
            // cap. Example: with 3 in the box and stock "3", plus writes 4. afterTextChanged sets
            // "3", whose nested call enables plus, and the outer call then disables it.
            case R.id.btn_min:
                int curr = Integer.parseInt(mEtNum.getText() + "");
                mEtNum.setText(curr - 1 + "");
                break;
            case R.id.btn_plus:
                int curr2 = Integer.parseInt(mEtNum.getText() + "");
                mEtNum.setText(curr2 + 1 + "");
                break;
            case R.id.btn_cart:
                // Every successful load sets mIsHasSku to true, so after a load the cart path goes
                // through the spec chooser. The direct database insert runs only while the flag is
                // still false.
                if (mIsHasSku) { // 加入购物车要选sku
                    goSizeChoose("cart");
                } else { // 不用选sku
                    if (mHelper == null) {
                        mHelper = DbHelper.getInstance(getActivity());
                    }
                    mHelper.insertOrupdateShopcartProduct(productDetailData);
                    // Announces the cart change with a global broadcast sent through the activity,
                    // not the local manager used for this fragment's own receiver.
                    getActivity().sendBroadcast(new Intent("update.shop.cart.action"));
                }
                break;
            case R.id.btn_go:
                gotoPay();
                break;
            case R.id.tv_collect:
                // The tag holds the current state, so negating it requests the opposite: a tag of
                // true leads to collectProduct(false), an uncollect.
                collectProduct(!(Boolean) v.getTag());
                break;
            case R.id.tv_guige:
                goSizeChoose("cart_and_buy");
                break;
            case R.id.btn_buy_purchase:
                // Opens the purchase screen with listid under "id". This button's container is
                // visible only when listid is non-empty.
                Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
                it.putExtra("id", productDetailData.listid);
                startActivity(it);
                break;
            case R.id.rl_factory:
                // Opens the shop screen, passing mshopid under "data".
                Intent intent = new Intent(getActivity(), ShopActivity.class);
                intent.putExtra("data", productDetailData.mshopid);
                startActivity(intent);
                break;
        }

    }

    /**
     * 购买
     */
    private void gotoPay() {
        // When a SKU must be chosen, buying goes through the spec chooser in "buy" mode. Otherwise
        // only a logged-out user is acted on, by opening the login screen.
        if (mIsHasSku) { // 要选sku
            goSizeChoose("buy");
        } else if (!LoginUtil.isLoginCurrent(getActivity())) { // 没登录
            Intent intent = new Intent(getActivity(), UserLoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager.
     */
    private UpdateProductDetailReceiver mBroadcast;

    /**
     * 收藏商品
     */
    private void collectProduct(final boolean flag) {
        // 0.判断是否登录了，没登录存在本地，登录保存到服务器
        if (LoginUtil.isLoginCurrent(getActivity())) { // 登录了
            // The loading dialog is dismissed in every callback: success, fail and error.
            PromptHelper.showLoadingDialog(getActivity());
            ApiHelper.getInstance().editProdureCollect("ProductDetailFragment", productDetailData.mproid,
                    productDetailData.mskuid + "", (flag ? "yes" : "no"), new ResponseListener() {

                        @Override
                        public void onSuccess(String response) {
                            PromptHelper.dismissLoadingDialog();
                            if (flag) {
                                PromptHelper.showToast(getActivity(), "收藏成功!");
                                mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect_pressed), null, null);
                                mTvCollect.setTag(true);
                            } else {
                                PromptHelper.showToast(getActivity(), "取消收藏成功!");
                                mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect), null, null);
                                mTvCollect.setTag(false);
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.dismissLoadingDialog();
                            if (flag) {
                                PromptHelper.showToast(getActivity(), "收藏失败,请稍后再试!");
                            } else {
                                PromptHelper.showToast(getActivity(), "取消收藏失败,请稍后再试!");
                            }
                        }

                        @Override
                        public void onError() {
                            PromptHelper.dismissLoadingDialog();
                            if (flag) {
                                PromptHelper.showToast(getActivity(), "收藏失败,请稍后再试!");
                            } else {
                                PromptHelper.showToast(getActivity(), "取消收藏失败,请稍后再试!");
                            }
                        }
                    });
        } else {
            if (mHelper == null) {
                mHelper = DbHelper.getInstance(getActivity());
            }
            if (flag) {
                // A false result from the insert is reported as "already collected", and the icon
                // and tag are left unchanged.
                if (mHelper.insertCollectProduct(productDetailData)) {
                    PromptHelper.showToast(getActivity(), "收藏成功!");
                    mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect_pressed), null, null);
                    mTvCollect.setTag(true);
                } else {
                    PromptHelper.showToast(getActivity(), "已经收藏!");
                }
            } else {
                // Delete uses mGoodId, the same id onInitView passes to queryProductExist when it
                // sets the icon.
                mHelper.deleteCollectProductForId(mGoodId);
                PromptHelper.showToast(getActivity(), "取消收藏成功!");
                mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect), null, null);
                mTvCollect.setTag(false);
            }
        }

    }

    /**
     * 选择规格
     *
     * @param mode: buy,购买,cart,加入购物车,cart_and_buy,加入购物车且购买
     */
    private void goSizeChoose(String mode) {
        // Opens ProductSizeChooseFragment over func_container with the mode, product id, first
        // picture URL, whole product and current SKU state. Because the fragment is added rather
        // than replaced, this screen stays underneath, and back pops the "sizechoose" entry. The
        // first picture is read unconditionally, so msgpropiclist must hold at least one item.
        Bundle bun = new Bundle();
        bun.putString("cardbuymode", mode);
        bun.putString("data", productDetailData.mproid);
        bun.putString("url", productDetailData.msgpropiclist.get(0).mpropicurl);
        bun.putSerializable("entity", productDetailData);
        bun.putSerializable("sku", mProductSkuStateEvent);
        getFragmentManager()
                .beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .add(R.id.func_container, ProductSizeChooseFragment.getInstance(bun))
                .addToBackStack("sizechoose").commit();
    }

    /**
     * True when the scroll offset plus the visible height reaches the content height, meaning the
     * header is at its bottom. Example: scrollY 600 plus height 800 is at least content 1400, so
     * it returns true.
     */
    @Override
    public boolean headerFootReached(MotionEvent ev) {
        if (mHeader.getScrollY() + mHeader.getHeight() >= mHeaderContent.getHeight()) {
            return true;
        }
        return false;
    }

    /**
     * True only when the web view is scrolled to its very top, the point where the layout may
     * switch back to the header.
     */
    @Override
    public boolean footerHeadReached(MotionEvent ev) {
        if (mFooter.getScrollY() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Every value falls to the empty default, so page changes cause no action.
     */
    @Override
    public void onPageChanged(int stub) {
        switch (stub) {
            default:
                break;
        }

    }

    // ===============banner点击监听===============
    @Override
    public void onClickPage(int position) {
        if (!ListUtils.isEmpty(productDetailData.msgpropiclist)) {
            ArrayList<String> list = new ArrayList<String>();
            for (ImageItem item : productDetailData.msgpropiclist) {
                list.add(item.mpropicurl);
            }
            Intent intent = new Intent(getActivity(), ProductBigPictureActivity.class);
            intent.putExtra("position", position % productDetailData.msgpropiclist.size());
            intent.putStringArrayListExtra("imageList", list);
            startActivity(intent);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    // ===================sum监听======================
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * An empty box becomes "1"; that setText re-enters this method with "1" before the outer call
     * returns. A count that is not a whole number would make parseInt throw here.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            // setText会再次触发本回调，这里的s仍为空
            mEtNum.setText("1");
            return;
        }
        // The minus button is disabled whenever the count is 1 or less. This keeps the button from
        // taking the count below 1, while typed values are only limited by stock.
        if (Integer.parseInt(s.toString()) <= 1) {
            mBtnMin.setEnabled(false);
        } else {
            mBtnMin.setEnabled(true);
        }
        int num = Integer.parseInt(s.toString());
        int maxNum = 0;
        // An empty stock string leaves maxNum at 0, so any count above 0 is then set to "0".
        if (!StringUtil.isEmpty(productDetailData.mprostocknum)) {
            maxNum = Integer.parseInt(productDetailData.mprostocknum);
        }
        // Example: with mprostocknum "5" and a typed 8, the text becomes "5". That re-enters this
        // method with 5, which enables plus, and this outer call then disables it.
        if (num > maxNum) {
            mEtNum.setText(maxNum + "");
            mBtnPlus.setEnabled(false);
        } else {
            mBtnPlus.setEnabled(true);
        }
    }

    /**
     * EventBus delivers each posted ProductSkuStateEvent here because of the registration in
     * onCreate. The event is kept for the next goSizeChoose, and only the spec line changes: empty
     * selectIds shows the prompt, a selectNum of 0 shows the attributes alone, and otherwise it
     * shows attributes and quantity.
     */
    public void onEvent(ProductSkuStateEvent mProductSkuStateEvent) {
        this.mProductSkuStateEvent = mProductSkuStateEvent;
        if (StringUtil.isEmpty(mProductSkuStateEvent.getSelectIds())) {
            mTvGuide.setText("选择规格");
        } else {
            if (mProductSkuStateEvent.getSelectNum() == 0) {
                mTvGuide.setText("已选择:" + mProductSkuStateEvent.getSelectAttr());
            } else {
                mTvGuide.setText("已选择:" + mProductSkuStateEvent.getSelectAttr() + "  数量:"
                        + mProductSkuStateEvent.getSelectNum());
            }
        }
    }

    /**
     * Switches the tip layout to state 2 and ends any running pull-to-refresh. Data and views from
     * an earlier load are left as they were.
     */
    @Override
    public void onFail(String message) {
        mTipsLayout.show(2);
        if (mPtrLayout.isRefreshing()) {
            mPtrLayout.refreshComplete();
        }
    }

    /**
     * Same handling as onFail: tip state 2 and the refresh ends, with earlier data kept.
     */
    @Override
    public void onError() {
        mTipsLayout.show(2);
        if (mPtrLayout.isRefreshing()) {
            mPtrLayout.refreshComplete();
        }
    }

    @Override
    public void onSuccess(String response) {
        // When parsing yields null, the old data and screen are kept and the load is reported as
        // failed.
        ProductDetailData parsed = HttpResultParserHelper.getInstance().parserResponse(response, ProductDetailData.class);
        if (parsed == null) {
            onFail(null);
            return;
        }

        // The old auto-play timer is stopped before the banner may be rebuilt, since initViewFlow
        // starts a new one.
        if (mViewFlow != null) {
            mViewFlow.stopAutoFlowTimer();
        }

        productDetailData = parsed;

        if (productDetailData != null) {
            if (mPtrLayout.isRefreshing()) {
                mPtrLayout.refreshComplete();
            }
            mTipsLayout.hide();

            if (StringUtil.isEmpty(productDetailData.listid)) {
                mRlPurchase.setVisibility(View.GONE);
            } else {
                mRlPurchase.setVisibility(View.VISIBLE);
            }

            // mprokdfee must parse as a number. Zero shows the free-shipping text; otherwise the
            // fee goes to format2 as text, for example "8.0".
            double fee = Double.parseDouble(productDetailData.mprokdfee);
            if (fee == 0) {
                mTvExpress.setText("包邮");
            } else {
                mTvExpress.setText(NumberFormatUtil.format2(fee + ""));
            }
            mTvAdress.setText(productDetailData.mshoparea);
            mTvFactoryName.setText(productDetailData.mshopname);
            mTvFactoryNum.setText("在售商品:" + productDetailData.mshopallpronum);
            // Equal min and max show one price; otherwise a range such as ￥12-18.
            if (productDetailData.mpromaxmallprice.equals(productDetailData.mpromallprice)) {
                mTvPrice.setText("￥" + productDetailData.mpromallprice);
            } else {
                mTvPrice.setText("￥" + productDetailData.mpromallprice + "-"
                        + productDetailData.mpromaxmallprice);
            }

            String p;
            if (productDetailData.mpromaxprice.equals(productDetailData.mproprice)) {
                p = "价格    ￥" + productDetailData.mproprice;
            } else {
                p = "价格    ￥" + productDetailData.mproprice + "-" + productDetailData.mpromaxprice;
            }
            SpannableString sb = new SpannableString(p);
            // The label "价格" plus four spaces is six characters, so index 6 is the ￥ sign. The
            // strike covers the sign and the numbers but not the label.
            sb.setSpan(new StrikethroughSpan(), 6, p.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvMarketPrice.setText(sb);

            mTvProduct.setText(productDetailData.proname);
            mTvSold.setText(productDetailData.mprosalenum);
            mTvTotal.setText("库存:" + productDetailData.mprostocknum);

            // 有分润
            if (productDetailData.cuslevelid > 0) {
                mTvFenRun.setVisibility(View.VISIBLE);
                SpannableStringBuilder fenrun;
                if (productDetailData.mincusfee.equals(productDetailData.maxcusfee)) {
                    fenrun = new SpannableStringBuilder("当前代理商分润："
                            + "￥"
                            + String.format("%.2f", Double.parseDouble(productDetailData.mincusfee)));
                } else {
                    fenrun = new SpannableStringBuilder("当前代理商分润："
                            + "￥"
                            + String.format("%.2f", Double.parseDouble(productDetailData.mincusfee))
                            + "-"
                            + String.format("%.2f", Double.parseDouble(productDetailData.maxcusfee)));
                }
                fenrun.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_red)), 8, fenrun.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTvFenRun.setText(fenrun);
            } else { // 没分润
                mTvFenRun.setVisibility(View.GONE);
            }
            int stock = NumberFormatUtil.parseInt(productDetailData.mprostocknum);
            int state = NumberFormatUtil.parseInt(productDetailData.mprostate);
            // 下架或者缺货
            if (stock == 0 || state != 1) {
                mBtnCart.setVisibility(View.GONE);
                mBtnBuy.setVisibility(View.GONE);
                mTvGuide.setEnabled(false);
            } else {
                if (state == 1) {
                    mBtnCart.setVisibility(View.VISIBLE);
                    mBtnBuy.setVisibility(View.VISIBLE);
                    mTvGuide.setEnabled(true);
                }
            }

            if (!ListUtils.isEmpty(productDetailData.msgpropiclist)) {
                ArrayList<String> list = new ArrayList<String>();
                for (ImageItem item : productDetailData.msgpropiclist) {
                    list.add(item.mpropicurl);
                }
                // An on-sale product with no stock gives -1 to the banner; every other case gives
                // the raw state.
                if (stock == 0 && state == 1) {
                    initViewFlow(list, -1); // 缺货
                } else {
                    initViewFlow(list, state);
                }
            }
            // mprodesc is loaded as a URL into the footer web view.
            mFooter.loadUrl(productDetailData.mprodesc);
            Logger.i(productDetailData.mprodesc);
            ImageLoader.getInstance().displayImage(productDetailData.mshoplogo, mIvLogo,
                    DisplayImageOptionsFactory.build());
            // Each load resets the spec line to the prompt and sets mIsHasSku. The SKU event held
            // from before stays in mProductSkuStateEvent even though the text no longer shows it.
            mTvGuide.setText("选择规格");
            mIsHasSku = true;

            // For a logged-in user, an mprocollect of "1" marks the product as collected. The
            // logged-out state came from the local database in onInitView and is not changed here.
            if (LoginUtil.isLoginCurrent(getActivity())) {
                // 收藏
                if ("1".equals(productDetailData.mprocollect)) {
                    mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect_pressed), null, null);
                    mTvCollect.setTag(true);
                } else {
                    mTvCollect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_cart_collect), null, null);
                    mTvCollect.setTag(false);
                }
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests carrying the tag used by initData and collectProduct. It then closes
        // the lazily opened database and stops the banner timer, and finally undoes both
        // registrations from onCreate before calling super.
        MsShopApplication.cancleRequest("ProductDetailFragment");
        if (mHelper != null) {
            mHelper.closeDB();
            mHelper = null;
        }
        if (mViewFlow != null) {
            mViewFlow.stopAutoFlowTimer();
            mViewFlow = null;
        }
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcast);
        super.onDestroy();
    }

    /**
     * A non-static inner class, so onReceive can call the fragment's initData; each matching local
     * broadcast reloads the product for the current mGoodId.
     */
    public class UpdateProductDetailReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initData();
        }
    }

}
