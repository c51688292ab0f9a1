/*
 * Shows a two-level shop category screen: a left list of top categories and a right list holding
 * the selected category's sub-categories. When the view is created, it first fills the lists from
 * the cached JSON response and then requests fresh data. A successful response is cached, parsed
 * into the same list and redisplayed, keeping the previous selection if it is still in range.
 * Selecting a top category moves the selection flag and rebuilds the detail list, and taps in the
 * detail list open either a purchase listing or a category screen. A busy flag blocks new category
 * requests while one is pending, and the request tag is cancelled on destroy.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.CategoryData;
import cn.torvozo.msshop.data.bean.CategorySecondData;
import cn.torvozo.msshop.data.bean.CategoryThirdData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ICategoryClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.adapter.MainCatalogAdapter;
import cn.torvozo.msshop.ui.adapter.MainCatalogDetailAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiFragment;
import cn.torvozo.msshop.ui.cateloge.CatelogeActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseAllProductActivity;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.widget.ClearEditText;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城分类页面
 */
public class MainCatalogPageFragment extends BaseUiFragment implements ResponseListener, AdapterView.OnItemClickListener, View.OnClickListener, ICategoryClickListener {

    private ClearEditText mEtSearch;
    private ImageView mIvDimenCode;
    private ListView mLvCategory;
    private TipsLayout mTlLoading;
    private ListView mLvDetail;

    ///////// 定义变量

    // 商品分类数据
    private List<CategoryData> mCategoryList;
    private MainCatalogAdapter mMainCatalogAdapter;
    private MainCatalogDetailAdapter mMainCatalogDetailAdapter;

    ///////// 其他变量
    private int mSelectPos = 0;

    /**
     * Children of the selected top category. The same instance is cleared and refilled on each
     * selection, then handed to a new detail adapter.
     */
    private List<CategorySecondData> mDetailList;

    /**
     * True from the moment a category request is sent until onSuccess, onFail or onError resets
     * it. While it is set, getCategory sends nothing, so a retry tap during loading does not start
     * a second request.
     */
    private boolean mIsGetCategorying = false;

    public static MainCatalogPageFragment getInstance(Bundle bundle) {
        MainCatalogPageFragment fragment = new MainCatalogPageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catelogepage, container, false);
        // initView must run before initData, because initData uses mTlLoading and may set adapters
        // on the list views.
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mEtSearch = (ClearEditText) view.findViewById(R.id.et_search);
        // With no input type the keyboard never appears, so the field behaves like a button that
        // opens search through onClick.
        mEtSearch.setInputType(InputType.TYPE_NULL);// 设置editext不弹出键盘
        mEtSearch.setOnClickListener(this);

        mIvDimenCode = (ImageView) view.findViewById(R.id.iv_dimencode);
        mIvDimenCode.setOnClickListener(this);
        mLvCategory = (ListView) view.findViewById(R.id.lv_category);
        mLvCategory.setOnItemClickListener(this);

        mLvDetail = (ListView) view.findViewById(R.id.lv_detail);

        mLvDetail.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        mLvCategory.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

        });

        // 初始化加载页面
        mTlLoading = (TipsLayout) view.findViewById(R.id.tl_loading);
        mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {

            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId) {
                    // Tapping the load-failure area retries the request, subject to the busy flag.
                    case R.id.layout_load_faile:
                        getCategory();
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initData() {

        if (mCategoryList == null) {
            mCategoryList = new ArrayList<>();
        }

        // The tips overlay starts hidden so that cached categories, if any, are visible at once.
        mTlLoading.hide();

        // 首先从缓存获取数据 直接显示 然后去网络获取数据
        mCategoryList.addAll(getCache());
        // Adapters are built only when the cache produced at least one category, because
        // setCategoryAdapter reads mCategoryList.get(mSelectPos).
        if (mCategoryList.size() > 0) {
            setCategoryAdapter();
        }

        // The network request is always sent, even after a cache hit; onSuccess later replaces the
        // cached entries.
        getCategory();
    }

    // 获取分类
    public void getCategory() {

        if (!mIsGetCategorying) {
            // The tag is the same one passed to cancleRequest in onDestroy, and this fragment
            // receives the result through its ResponseListener methods.
            ApiHelper.getInstance().getNewCategory("MainCatalogPageFragment", this);
            mIsGetCategorying = true;
        }

    }

    /**
     * 设置分类的adapter
     */
    private void setCategoryAdapter() {

        ///////// 设置分类列表adapter
        if (mMainCatalogAdapter == null) {
            // The adapter is created once and wraps mCategoryList itself, so later clear/addAll
            // calls on that list only need notifyDataSetChanged.
            mMainCatalogAdapter = new MainCatalogAdapter(mCategoryList);
            mLvCategory.setAdapter(mMainCatalogAdapter);
        }
        mMainCatalogAdapter.notifyDataSetChanged();

        ///////// 设置详细分类列表adapter

        // 处理详细分类的数据
        // 第一步首先刷新内容
        if (mDetailList != null && mDetailList.size() > 0) {
            mDetailList.clear();
        }

        if (mDetailList == null) {
            mDetailList = new ArrayList<CategorySecondData>();
        }

        // 加载数据之前，需要判空
        if (!ListUtils.isEmpty(mCategoryList.get(mSelectPos).getChildren())) {
            mDetailList.addAll(mCategoryList.get(mSelectPos).getChildren());
        }

        // 调用设置详细列表的adapter
        setCategoryDetailAdapter();

    }

    private void setCategoryDetailAdapter() {
        // A fresh detail adapter is set on every call, which also returns the detail list to its
        // first row.
        mMainCatalogDetailAdapter = new MainCatalogDetailAdapter(mDetailList);
        mMainCatalogDetailAdapter.setICategoryClickListener(this);
        mLvDetail.setAdapter(mMainCatalogDetailAdapter);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // The search field opens MainSearchActivity and the iv_dimencode image opens
        // MainCaptureActivity.
        switch (v.getId()) {
            case R.id.et_search:
                intent = new Intent(getActivity(), MainSearchActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_dimencode:
                intent = new Intent(getActivity(), MainCaptureActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

        CategoryData categoryData = mCategoryList.get(position);

        // Tapping the category that is already selected does nothing.
        if (categoryData.isSelect()) {

        } else {
            // 首先获取数据
            for (int i = 0; i < mCategoryList.size(); i++) {
                CategoryData categoryData2 = mCategoryList.get(i);

                if (categoryData2.isSelect()) {
                    categoryData2.setSelect(false);
                    mCategoryList.set(i, categoryData2);
                }

                if (i == position) {
                    categoryData2.setSelect(true);
                    mCategoryList.set(i, categoryData2);
                }

            }

            // Stored before setCategoryAdapter, which builds the detail list from
            // mCategoryList.get(mSelectPos).
            mSelectPos = position;
            setCategoryAdapter();

            // 点击滚动到相对应的位置，利用listview的scrollby方法，并延时执行。
            mLvCategory.post(new Runnable() {

                @Override
                public void run() {
                    mLvCategory.smoothScrollBy(view.getTop(), 300);

                }
            });

        }

    }

    @Override
    public void adapterClick(int id, int position, int childPosition) {
        Intent intent;
        // position indexes mDetailList, and childPosition indexes that entry's children. When
        // onebuy is "1", the purchase listing opens with the third-level type id; otherwise a
        // category screen opens only if the third-level entry has a non-empty parent id.
        CategorySecondData data = mDetailList.get(position);

        if (!StringUtil.isEmpty(data.getOnebuy()) && data.getOnebuy().equals("1")) {
            CategoryThirdData data1 = data.getChildren().get(childPosition);
            intent = new Intent(getActivity(), PurchaseAllProductActivity.class);
            intent.putExtra("typeId", data1.getType_id());
            startActivity(intent);
        } else {
            CategoryThirdData data1 = data.getChildren().get(childPosition);
            if (!StringUtil.isEmpty(data1.getParent_id())) {
                intent = new Intent(getActivity(), CatelogeActivity.class);
                intent.putExtra("id", data1.getType_id());
                intent.putExtra("name", data1.getType_name());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onSuccess(String response) {
        // Clearing the flag first lets a later getCategory call send a new request.
        mIsGetCategorying = false;
        // 保存缓存
        saveCahce(response);

        if (mTlLoading != null) {
            mTlLoading.hide();
        }

        mCategoryList.clear();
        mCategoryList.addAll(HttpResultParserHelper.getInstance().parseNewCategoryList(response));

        if (mCategoryList.size() != 0) {
            // The previous selection is kept only if it is still in range. For example, if
            // position 5 was selected but only 3 categories arrive, the selection falls back to 0.
            if (mCategoryList.size() <= mSelectPos) {
                mSelectPos = 0;
            }

            Log.e("devlog", "mSelectPos=" + mSelectPos);

            // The newly parsed entry is marked selected so that the adapter highlights the kept
            // position.
            CategoryData categoryData = mCategoryList.get(mSelectPos);
            categoryData.setSelect(true);
            mCategoryList.set(mSelectPos, categoryData);
            setCategoryAdapter();
            // Moves the category list to the selected row.
            mLvCategory.setSelection(mSelectPos);
        }

    }

    @Override
    public void onFail(String message) {

        mIsGetCategorying = false;
        // When categories from the cache are on screen, the error stays hidden; when there are
        // none, the tips layout is shown with state 2.
        if (mCategoryList != null && mCategoryList.size() > 0) {
            // 说明有缓存数据 显示缓存数据 不显示下面无缓存的操作
            mTlLoading.hide();
        } else {
            // 说明无缓存
            mTlLoading.show(2);
        }

    }

    @Override
    public void onError() {

        // Handled the same way as onFail: the busy flag is reset, and the overlay appears only
        // when no categories are displayed.
        mIsGetCategorying = false;

        if (mCategoryList != null && mCategoryList.size() > 0) {
            // 说明有缓存数据 显示缓存数据 不显示下面无缓存的操作
            mTlLoading.hide();
        } else {
            // 说明无缓存
            mTlLoading.show(2);
        }
    }

    // 缓存数据
    private void saveCahce(String response) {
        // Stored under "category", the key that getCache reads.
        AppDataCache.getInstance(getActivity()).putString("category", response);
    }

    // 获得缓存
    private List<CategoryData> getCache() {

        // Returns an empty list, never null, when nothing is cached, so initData can call addAll
        // without a null check.
        List<CategoryData> tempList = new ArrayList<>();

        String cahce = AppDataCache.getInstance(getActivity()).getString("category");
        if (!StringUtil.isEmpty(cahce)) {
            tempList.addAll(HttpResultParserHelper.getInstance().parseNewCategoryList(cahce));
        }

        return tempList;

    }

    @Override
    public void onDestroy() {
        // Pending requests carrying this fragment's tag are cancelled before the fragment is torn
        // down.
        MsShopApplication.cancleRequest("MainCatalogPageFragment");
        super.onDestroy();
    }
}
