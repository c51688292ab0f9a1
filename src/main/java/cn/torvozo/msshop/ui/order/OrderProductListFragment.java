/*
 * Shows the products belonging to one order in a pull-to-refresh list, taking the product map from
 * the fragment arguments passed to getInstance. The map goes straight into a ProductListAdapter,
 * and this fragment is registered as the adapter's child-click listener. Pulling down only shows
 * and then dismisses the refresh header, because the handler ends the refresh at once and loads
 * nothing.
 */
package cn.torvozo.msshop.ui.order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ShopCartData;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.adapter.ProductListAdapter;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;

import java.util.HashMap;

// 订单对应的产品列表
public class OrderProductListFragment extends BaseFragment implements ProductListAdapter.OnClickChildProductListener {

    private HashMap<Integer, ShopCartData> mProductList;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public void onclickItem(int shopid, int productposition) {

    }

    /**
     * Products are passed through setArguments so the Android framework can restore them when it
     * re-creates the fragment; the bundle should hold a serializable HashMap under "data".
     */
    public static OrderProductListFragment getInstance(Bundle bundle) {
        OrderProductListFragment f = new OrderProductListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_order_productlist;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_productlist, container, false);

        ListView mListView = (ListView) view.findViewById(R.id.lv_product);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        // Refresh begins only when checkCanDoRefresh allows it, which is when the list is scrolled
        // to its top.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Logger.i("开始刷新");
                // Ends the refresh at once, so the header closes again with no data reloaded.
                if (mPtrFrame.isRefreshing()) {
                    mPtrFrame.refreshComplete();
                }

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        Bundle bundle = getArguments();
        // Without arguments the list gets no adapter and stays empty.
        if (bundle != null) {
            // The cast assumes "data" holds a map keyed by Integer; any other stored type fails
            // here with a ClassCastException.
            mProductList = (HashMap<Integer, ShopCartData>) bundle.getSerializable("data");

            ProductListAdapter adapter = new ProductListAdapter(mProductList, this);
            mListView.setAdapter(adapter);
        }


        return view;
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

}
