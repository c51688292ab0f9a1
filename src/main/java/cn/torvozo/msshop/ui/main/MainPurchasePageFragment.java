/*
 * Builds a purchase page with a title bar that opens search, a collapsible header, a sort bar and
 * a pager of four child list fragments. The header holds an auto-advancing ad banner with dot
 * indicators and four shortcut buttons. Each child list reports its scrolling through onScroll,
 * which slides the header up. When the pager moves, adjustScroll tells the incoming child how much
 * header is still showing, so its list lines up. The sort bar and the pager keep each other in
 * step through selectSortBar and onPageSelected. initData requests the ads once, and the banner
 * then advances through delayed UI messages with what 1.
 */
package cn.torvozo.msshop.ui.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AdTitleDataItem;
import cn.torvozo.msshop.data.bean.ExtendUrlData;
import cn.torvozo.msshop.data.bean.SortTypeBean;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.WebsiteHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.listener.SortBarListener;
import cn.torvozo.msshop.ui.adapter.ViewPageAdAdapter;
import cn.torvozo.msshop.ui.base.BaseWorkerFragment;
import cn.torvozo.msshop.ui.purchase.PurchaseAllProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseLastActivity;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.tabHolder.ScrollTabHolder;
import cn.torvozo.msshop.view.tabHolder.ScrollTabHolderFragment;
import cn.torvozo.msshop.view.widget.SortBarNormal;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check for newer-API calls is silenced because the translation calls are only reached
 * when NEEDS_PROXY is false, that is on API 11 or higher.
 */
@SuppressLint("NewApi")
public class MainPurchasePageFragment extends BaseWorkerFragment implements ScrollTabHolder,
        ViewPager.OnPageChangeListener, View.OnClickListener, SortBarListener {

    private View mHeader;
    private PagerAdapter mPagerAdapter;
    private TextView mTvTitle;
    private ImageView mIvBack, mIvMenu;

    /**
     * The full header height is mMinHeaderHeight plus 40dp. The header slides up by at most
     * mMinHeaderHeight, so a 40dp strip always stays visible.
     */
    private int mHeaderHeight;
    private int mMinHeaderHeight;
    /**
     * This holds the negative of mMinHeaderHeight and is the lowest translation the header may
     * take in onScroll.
     */
    private int mMinHeaderTranslation;
    /**
     * This is true below API 11. There the header is moved by scrollTo with mLastY instead of by
     * setTranslationY.
     */
    public static final boolean NEEDS_PROXY =
            Integer.valueOf(Build.VERSION.SDK_INT).intValue() < 11;
    /**
     * In proxy mode this is the header's current scroll offset, kept between 0 and
     * mMinHeaderHeight by onScroll.
     */
    private int mLastY;

    private ViewPager mViewPager;
    private View mViewBottomLine;
    private SortBarNormal mSortBar;
    private TextView mTvAllProduct;
    private TextView mTvNewIntroduce;
    private TextView mTvShowOrder;
    private TextView mTvPlayIntroduce;
    /**
     * Each tab is a quarter of this width, which is used both for the indicator line's width and
     * for its position in onPageScrolled.
     */
    private int mScreenWidth = 0;

    private RelativeLayout mRlBroadcast;
    private LinearLayout mLlBroadcast;
    private ViewPager mVpBroadcast;
    private LinearLayout mLlBroadContainer;
    private ViewPageAdAdapter mViewPageAdAdapter;
    private static final int INTEVAL_TIME = 5000;
    /**
     * This is the index of the highlighted dot, updated by the banner's page-change listener.
     */
    private int mCurPos = 0;
    /**
     * This is the number of ads. It is the modulus in handleUiMessage, so auto-advance is only
     * started when it is above zero.
     */
    private int mAdSize = 0;

    private List<SortTypeBean> mSortList;
    /**
     * This is created once in getItem and kept so selectSortBar can pass the sort direction to the
     * fourth page.
     */
    private MainPurchasePageChildPriceFragment mMainPurchasePageChildPriceFragment;
    /**
     * This also acts as a flag: initBroadcast only runs while it is null, and the play-introduce
     * button does nothing until it is set.
     */
    private ExtendUrlData mExtendUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, null);
        // initView must run first, because initData reads and resizes the views it finds.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        // 标题栏
        mIvBack = (ImageView) view.findViewById(R.id.iv_back);
        mTvTitle = (TextView) view.findViewById(R.id.title_name);
        mTvTitle.setText("一元点购");
        mIvBack.setVisibility(View.GONE);
        mTvTitle.setTextColor(getResources().getColor(R.color.common_white));
        view.findViewById(R.id.ll_title_container).setBackgroundColor(
                getResources().getColor(R.color.common_orange));
        mIvMenu = (ImageView) view.findViewById(R.id.iv_menu);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.ic_search_white);
        mIvMenu.setOnClickListener(this);

        // 头部广告
        mHeader = view.findViewById(R.id.header);

        // 头部广播
        mRlBroadcast = (RelativeLayout) view.findViewById(R.id.rl_broadcast);
        mLlBroadcast = (LinearLayout) view.findViewById(R.id.ll_broadcast);
        mVpBroadcast = (ViewPager) view.findViewById(R.id.vp_broadcast);
        mLlBroadContainer = (LinearLayout) view.findViewById(R.id.ll_broad_container);

        // 下面tab部分
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        // A limit of 4 keeps all four pages alive, so every page has a ScrollTabHolder entry when
        // onPageScrolled and onPageSelected look them up.
        mViewPager.setOffscreenPageLimit(4);
        mPagerAdapter = new PagerAdapter(getFragmentManager());
        // The adapter hands this fragment to each child as its ScrollTabHolder, so scrolling in a
        // child's list calls onScroll here.
        mPagerAdapter.setTabHolderScrollingContent(this);
        // The tab host's pager adds this page while the fragment manager runs its transactions, and
        // the pages of this pager join the same manager: they are set once that run is over.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                mViewPager.setAdapter(mPagerAdapter);
            }
        });
        mViewPager.setOnPageChangeListener(this);
        mLastY = 0;

        mViewBottomLine = view.findViewById(R.id.view_bottom_line);
        mSortBar = (SortBarNormal) view.findViewById(R.id.sb_bar);
        mSortBar.setSortBarListener(this);

        // 分类模块
        mTvAllProduct = (TextView) view.findViewById(R.id.tv_all_product);
        mTvNewIntroduce = (TextView) view.findViewById(R.id.tv_new_introduce);
        mTvShowOrder = (TextView) view.findViewById(R.id.tv_show_order);
        mTvPlayIntroduce = (TextView) view.findViewById(R.id.tv_play_introduce);

        mTvAllProduct.setOnClickListener(this);
        mTvNewIntroduce.setOnClickListener(this);
        mTvShowOrder.setOnClickListener(this);
        mTvPlayIntroduce.setOnClickListener(this);
    }

    private void initData() {
        // 宽高 单位全部为像素
        int height = ScreenUtil.getScreenWidth() * 500 / 1080+ScreenUtil.dip2px(96);
        // Worked example for a 1080px-wide screen where dip2px(96) gives 288 and dip2px(40) gives
        // 120. The height is 1080*500/1080+288 = 788, so mHeaderHeight is 908 and
        // mMinHeaderTranslation is -788. Multiplying before dividing keeps the integer math exact.
        mMinHeaderHeight = height;
        mHeaderHeight = mMinHeaderHeight +ScreenUtil.dip2px(40);
        mMinHeaderTranslation = -mMinHeaderHeight;

        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = mHeaderHeight;
        mHeader.setLayoutParams(lp);

        ViewGroup.LayoutParams rlBroadcastParams = mRlBroadcast.getLayoutParams();
        // The banner gets the remaining 500px from the example, a 1080:500 ratio to the screen
        // width.
        rlBroadcastParams.height = mMinHeaderHeight-ScreenUtil.dip2px(96);
        mRlBroadcast.setLayoutParams(rlBroadcastParams);

        ViewGroup.LayoutParams llBroadcastParams = mLlBroadcast.getLayoutParams();
        llBroadcastParams.height = mMinHeaderHeight;
        mLlBroadcast.setLayoutParams(llBroadcastParams);

        mScreenWidth = ScreenUtil.getScreenWidth();
        ViewGroup.LayoutParams paramsLineView = mViewBottomLine.getLayoutParams();
        // In the example the indicator line is 1080/4 - 60 = 210px wide.
        paramsLineView.width = mScreenWidth / 4 - ScreenUtil.dip2px(20);
        mViewBottomLine.setLayoutParams(paramsLineView);

        // 初始化分类模块
        Drawable productDrawable = getResources().getDrawable(R.drawable.ic_purchase_product);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon is sized here to
        // a 36dp square before being placed above its text.
        productDrawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
        mTvAllProduct.setCompoundDrawables(null, productDrawable, null, null);
        Drawable newDrawable = getResources().getDrawable(R.drawable.ic_purchase_new);
        newDrawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
        mTvNewIntroduce.setCompoundDrawables(null, newDrawable, null, null);
        Drawable showDrawable = getResources().getDrawable(R.drawable.ic_purchase_show);
        showDrawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
        mTvShowOrder.setCompoundDrawables(null, showDrawable, null, null);
        Drawable playDrawable = getResources().getDrawable(R.drawable.ic_purchase_introduce);
        playDrawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
        mTvPlayIntroduce.setCompoundDrawables(null, playDrawable, null, null);

        // The sort bar is filled only once. Its titles follow the same order as the pager's
        // TITLES, so a sort tab index equals a page index. Only the fourth tab shows an arrow, and
        // its direction reaches the price page through selectSortBar.
        if (mSortList == null) {
            mSortList = new ArrayList<SortTypeBean>();
            SortTypeBean bean1 = new SortTypeBean();
            bean1.setTitle("进度");
            bean1.setShowArrow(false);
            mSortList.add(bean1);
            SortTypeBean bean2 = new SortTypeBean();
            bean2.setTitle("人气");
            bean2.setShowArrow(false);
            mSortList.add(bean2);
            SortTypeBean bean3 = new SortTypeBean();
            bean3.setTitle("最新");
            bean3.setShowArrow(false);
            mSortList.add(bean3);
            SortTypeBean bean4 = new SortTypeBean();
            bean4.setTitle("总需人次");
            bean4.setShowArrow(true);
            mSortList.add(bean4);
            mSortBar.initSortBar(mSortList);
        }
        getAdList();
    }

    private void getAdList() {
        ApiHelper.getInstance().getPurchaseAdList("MainPurchaseInfoPageFragment", new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // A successful reply yields the extend-URL data and the ad list, which go to
                // initBroadcast. Failure and error are ignored, so the banner stays empty and
                // play-introduce stays inert.
                Log.e("cjlcjl", "info=" + response);
                ExtendUrlData extendUrl = HttpResultParserHelper.getInstance().parserResponse(
                        response, "extendurl", ExtendUrlData.class);
                List<AdTitleDataItem> adList = new ArrayList<AdTitleDataItem>();
                adList.addAll(HttpResultParserHelper.getInstance().parsePurchaseAd(response));
                initBroadcast(extendUrl, adList);
            }

            @Override
            public void onFail(String response) {
            }

            @Override
            public void onError() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_menu:
                Intent it = new Intent(getActivity(), MainSearchActivity.class);
                startActivity(it);
                break;
            case R.id.tv_all_product:
                startActivity(new Intent(getActivity(), PurchaseAllProductActivity.class));
                break;
            case R.id.tv_new_introduce:
                startActivity(new Intent(getActivity(), PurchaseLastActivity.class));
                break;
            case R.id.tv_show_order:
                Intent it1 = new Intent(getActivity(), MainTfbWebViewActivity.class);
                it1.putExtra("title", "晒单分享");
                it1.putExtra("url",
                        WebsiteHelper.getInstance().getShaiDanQuanUrl(getActivity(), "", "", false));
                startActivity(it1);
                break;
            case R.id.tv_play_introduce:
                // The introduction page opens only once the ad reply has supplied mExtendUrl.
                if (mExtendUrl != null) {
                    Intent it2 = new Intent(getActivity(), MainTfbWebViewActivity.class);
                    it2.putExtra("title", "一元点购");
                    it2.putExtra("url", mExtendUrl.getIntroduceurl());
                    startActivity(it2);
                }
                break;
        }
    }

    @Override
    public void selectSortBar(int tabIndex, boolean isDown) {
        // This acts when a different tab is tapped, or on any tap of tab 3, which toggles its
        // direction. After a click, a different tab changes the page, and onPageSelected then
        // clears the click flag instead of re-selecting the tab. The same tab 3 causes no page
        // change, so the flag is cleared here. Tapping tab 0, 1 or 2 while its page is already
        // showing does nothing.
        if (mViewPager.getCurrentItem() != tabIndex || tabIndex == 3) {
            if (mSortBar.getClick()) {
                if (mViewPager.getCurrentItem() != tabIndex) {
                    mViewPager.setCurrentItem(tabIndex, true);
                } else {
                    mSortBar.setClick(false);
                }
            }
            if (tabIndex == 3 && mMainPurchasePageChildPriceFragment != null) {
                mMainPurchasePageChildPriceFragment.setPriceAsc(isDown);
            }
        }
    }

    public void initBroadcast(ExtendUrlData extendUrl, final List<AdTitleDataItem> adList) {
        // Because mExtendUrl is still null, the banner is set up. It is built while the field
        // stays null, so a reply whose extend-URL parses to null leaves it open to another build.
        if (this.mExtendUrl == null) {
            mExtendUrl = extendUrl;
            int size = adList.size();
            mAdSize = size;
            mLlBroadContainer.removeAllViews();
            mViewPageAdAdapter = new ViewPageAdAdapter(adList);
            mViewPageAdAdapter.setIAdapterClickListener(new IAdapterClickListener() {
                @Override
                public void adapterClick(int type, int position) {
                    // Adapter positions are reduced modulo the list size to find the ad. An ad
                    // with an empty link opens nothing.
                    if (!StringUtil.isEmpty(adList.get(position % adList.size()).adlinkurl)) {
                        Intent it = new Intent(getActivity(), MainTfbWebViewActivity.class);
                        it.putExtra("title", adList.get(position % adList.size()).adtitle);
                        it.putExtra("url", adList.get(position % adList.size()).adlinkurl);
                        startActivity(it);
                    }
                }
            });
            mVpBroadcast.setAdapter(mViewPageAdAdapter);
            // viewpager点
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtil.dip2px(8),
                    ScreenUtil.dip2px(8));
            params.setMargins(ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4), 0);
            // On each page change the old dot at mCurPos goes back to normal and the dot at the
            // new position is highlighted.
            mVpBroadcast.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ((ImageView) mLlBroadContainer.getChildAt(mCurPos))
                            .setImageResource(R.drawable.ic_welcome_dot);
                    ((ImageView) mLlBroadContainer.getChildAt(position))
                            .setImageResource(R.drawable.ic_welcome_cur_dot);
                    mCurPos = position;
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
            // One dot is added per ad, and the first is highlighted to match page 0 and mCurPos 0.
            for (int i = 0; i < adList.size(); i++) {
                ImageView img1 = new ImageView(getActivity());
                if (i == 0) {
                    img1.setImageResource(R.drawable.ic_welcome_cur_dot);
                } else {
                    img1.setImageResource(R.drawable.ic_welcome_dot);
                }
                img1.setScaleType(ImageView.ScaleType.FIT_XY);
                mLlBroadContainer.addView(img1, params);
            }

            if (mAdSize > 0) {
                sendEmptyUiMessageDelayed(1, INTEVAL_TIME);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // This advances the banner and wraps around. With 3 ads and current item 2,
                // (2+1)%3 = 0 scrolls back to the first. The message then reposts itself, so it
                // repeats every INTEVAL_TIME ms.
                int cur = mVpBroadcast.getCurrentItem();
                mVpBroadcast.setCurrentItem((cur + 1) % mAdSize, true);
                sendEmptyUiMessageDelayed(1, INTEVAL_TIME);
                break;
        }
    }

    // ViewPager
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        int currentX = (int) ((position + positionOffset) * mScreenWidth / 4);
        ((View) mViewBottomLine.getParent()).scrollTo(-currentX, mViewBottomLine.getScrollY());
        // During a drag, position is smaller than the current item when the previous page is
        // coming in, and otherwise the next page (position+1) is. valueAt takes a storage index,
        // which equals the page position once holders for pages 0 to 3 all exist.
        if (positionOffsetPixels > 0) {
            ScrollTabHolder currentHolder;
            int currentItem = mViewPager.getCurrentItem();
            SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter
                    .getScrollTabHolders();
            if (position < currentItem) {
                currentHolder = scrollTabHolders.valueAt(position);
            } else {
                currentHolder = scrollTabHolders.valueAt(position + 1);
            }

            if (NEEDS_PROXY) {
                currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
                mHeader.postInvalidate();
            } else {
                // The visible header height is the full height plus the negative translation. For
                // example, 908 + (-300) gives 608px, and the incoming list is scrolled to match
                // that.
                currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
            }
        }
    }

    @Override
    public void onPageSelected(int pos) {
        SparseArrayCompat<ScrollTabHolder> scrollTabHolders = mPagerAdapter.getScrollTabHolders();
        ScrollTabHolder currentHolder = scrollTabHolders.valueAt(pos);
        // The newly selected page is aligned to the header's current state, the same way as during
        // a drag.
        if (NEEDS_PROXY) {
            currentHolder.adjustScroll(mHeader.getHeight() - mLastY);
            mHeader.postInvalidate();
        } else {
            currentHolder.adjustScroll((int) (mHeader.getHeight() + mHeader.getTranslationY()));
        }

        // A page change caused by a sort-bar tap only clears the click flag. A page change caused
        // by a swipe selects the matching sort tab.
        if (mSortBar.getClick()) {
            mSortBar.setClick(false);
        } else {
            mSortBar.selectTab(pos);
        }
    }

    // listview
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount, int pagePosition) {
        // Only the page that is showing moves the header. Scroll reports from offscreen pages are
        // ignored.
        if (mViewPager.getCurrentItem() == pagePosition) {
            int scrollY = getScrollY(view);
            if (NEEDS_PROXY) {
                // The header follows the list scroll but is clamped at mMinHeaderTranslation. With
                // a limit of -788, scrollY 300 gives -300 and scrollY 1000 gives -788. In proxy
                // mode mLastY holds the positive form, min(scrollY, 788), and scrollTo moves the
                // header's content up by that much.
                mLastY = -Math.max(-scrollY, mMinHeaderTranslation);
                mHeader.scrollTo(0, mLastY);
                mHeader.postInvalidate();
            } else {
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
            }
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * This estimates the list's scroll distance from its first visible row. It adds the part of
     * that row scrolled off the top and the rows above it, taken at that row's height. It also
     * adds mHeaderHeight once past row 0. For example, row 2 at 200px high with a top of -50 gives
     * 50+400+908 = 1358. With no rows it returns 0, so the header is shown fully.
     */
    public int getScrollY(AbsListView view) {
        View c = view.getChildAt(0);
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = view.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeaderHeight;
        }
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    /**
     * The second argument acts as the lower bound and the third as the upper. For example,
     * clamp(5, 0, 3) = max(min(5, 3), 0) = 3.
     */
    public static float clamp(float value, float max, float min) {
        return Math.max(Math.min(value, min), max);
    }

    /**
     * This supplies the four child pages and records each one as a ScrollTabHolder keyed by
     * position, for the header alignment in onPageScrolled and onPageSelected.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        /**
         * The length of this array sets the page count, and its order matches the sort bar's
         * titles.
         */
        private final String[] TITLES = {
                "进度", "人气", "最新", "总需人次"
        };
        private ScrollTabHolder mListener;
        private SparseArrayCompat<ScrollTabHolder> mScrollTabHolders;

        public PagerAdapter(FragmentManager fm) {
            super(fm);
            mScrollTabHolders = new SparseArrayCompat<>();
        }

        public void setTabHolderScrollingContent(ScrollTabHolder listener) {
            mListener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            ScrollTabHolderFragment fragment = null;
            switch (position) {
                case 0:
                    fragment = MainPurchasePageChildNumFragment.newInstance(position);
                    break;
                case 1:
                    fragment = MainPurchasePageChildPersonFragment.newInstance(position);
                    break;
                case 2:
                    fragment = MainPurchasePageChildNewFragment.newInstance(position);
                    break;
                case 3:
                    // The price page is created once and reused, so the outer field used by
                    // selectSortBar always refers to the page in the pager.
                    if (mMainPurchasePageChildPriceFragment == null) {
                        mMainPurchasePageChildPriceFragment = MainPurchasePageChildPriceFragment
                                .newInstance(position);
                    }
                    fragment = mMainPurchasePageChildPriceFragment;
                    break;
            }
            mScrollTabHolders.put(position, fragment);
            if (mListener != null) {
                // Wiring the child back to the outer fragment makes its list scrolling drive the
                // header.
                fragment.setScrollTabHolder(mListener);
            }
            return fragment;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager does not already
            // hold the page. Recording the result here also covers pages it reattaches without
            // calling getItem.
            Object item = super.instantiateItem(container, position);
            mScrollTabHolders.put(position, (ScrollTabHolder) item);
            return item;
        }

        public SparseArrayCompat<ScrollTabHolder> getScrollTabHolders() {
            return mScrollTabHolders;
        }
    }
}
