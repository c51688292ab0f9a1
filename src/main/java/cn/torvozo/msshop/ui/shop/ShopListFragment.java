/*
 * Shows all shops as a pull-to-refresh grid and opens a shop's product page when a cell is tapped.
 * MVCUltraHelper wraps the pull frame, takes rows from ShopListDataSource and shows them through
 * ShopListAdapter. The first refresh starts as soon as the view is built. Tapping a cell reads the
 * shop id back from the adapter's data and starts ShopActivity. onDestroy stops the helper and
 * cancels requests tagged "ShopListFragment".
 */
package cn.torvozo.msshop.ui.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ShopDataItem;
import cn.torvozo.msshop.logic.business.ShopListDataSource;
import cn.torvozo.msshop.ui.adapter.ShopListAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

/**
 *         商家列表
 */
public class ShopListFragment extends BaseFragment implements
        AdapterView.OnItemClickListener {
    /**
     * Grid of shop cells; its item clicks come back to onItemClick.
     */
    private GridViewWithHeaderAndFooter mGvList;
    /**
     * 该类封装了下拉刷新(上滑显示更多)的逻辑
     */
    private MVCUltraHelper<ArrayList<ShopDataItem>> mListViewHelper;

    private ShopListAdapter mAdapter;

    /**
     * Arguments are stored but never read by this fragment, so ShopActivity passes null.
     */
    public static ShopListFragment getInstance(Bundle bundle) {
        ShopListFragment f = new ShopListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_shoplist;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);

        PtrClassicFrameLayout mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mGvList = (GridViewWithHeaderAndFooter) view.findViewById(R.id.gv_shoplist);
        mGvList.setOnItemClickListener(this);
        // The helper owns the pull-to-refresh frame and drives loading into the adapter given
        // below.
        mListViewHelper = new MVCUltraHelper<>(mPtrFrame);
        ShopListDataSource dataSource = new ShopListDataSource();
        // Data source and adapter are both attached before the refresh call below starts the first
        // load.
        mListViewHelper.setDataSource(dataSource);

        mAdapter = new ShopListAdapter();

        mListViewHelper.setAdapter(mAdapter);
        // 执行首次刷新
        mListViewHelper.refresh();
        return view;
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onDestroy() {
        // The helper is torn down before super.onDestroy so it stops working with this fragment.
        mListViewHelper.destory();
        // Cancels pending requests filed under this fragment's tag string, which must match the
        // tag used when they were sent.
        MsShopApplication.cancleRequest("ShopListFragment");
        super.onDestroy();

    }

    /**
     * position indexes directly into the adapter's data list, so the grid's positions and that
     * list must line up.
     */
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        // Only "data" is put, so ShopActivity sees type 0 and shows this shop's product list.
        intent.putExtra("data", mAdapter.getData().get(position).mshopid);
        startActivity(intent);
    }


}
