/*
 * Shows a pull-to-refresh product list driven by MVCUltraHelper with a ProductAdapter, and opens a
 * product screen when an item is tapped. The list is set up and refreshed only when arguments were
 * supplied, and the helper is released in onDestroy. Product taps arrive through adapterClick,
 * which passes the item's product id to ProductActivity.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class MainMarketDetailFragment extends BaseFragment implements IAdapterClickListener {

    // 视图
    private PtrClassicFrameLayout mPtrFrame;

    private ProductAdapter mAdapter;
    // 数据
    private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper; // 下拉刷新加载更多视图

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 默认输入框不弹出软键盘
        hideSoftInput();
    }

    public static MainMarketDetailFragment getInstance(Bundle bundle) {
        MainMarketDetailFragment fragment = new MainMarketDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_market;
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_catelogedetail, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onRefreshDatas() {

    }

    private void initView(View view) {
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // 下拉刷新视图
        mListViewHelper = new MVCUltraHelper<ArrayList<ProductDataItem>>(mPtrFrame);

        Bundle bundle = getArguments();
        // Without arguments, no adapter is set and mAdapter stays null. adapterClick relies on it
        // being set, and MainMarketActivity always passes a bundle.
        if (bundle != null) {
            mAdapter = new ProductAdapter();
            mListViewHelper.setAdapter(mAdapter);
            // Starts the first load through the helper once the adapter is attached.
            mListViewHelper.refresh();
        }

    }

    @Override
    public void onDestroy() {
        // The helper is released before the base class tears down. mListViewHelper is assigned in
        // initView, so the view must have been created.
        mListViewHelper.destory();
        super.onDestroy();
    }

    @Override
    public void adapterClick(int id, int postion) {
        // postion indexes the adapter's current data list. The item's mproid is passed to
        // ProductActivity as the "data" extra.
        ProductDataItem productDataItem = mAdapter.getData().get(postion);
        Intent intent = new Intent(getActivity(), ProductActivity.class);
        intent.putExtra("data", productDataItem.mproid);
        startActivity(intent);
    }
}
