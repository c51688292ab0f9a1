/*
 * Shows the products of one category in a pull-to-refresh grid and opens ProductActivity when a
 * product is tapped. The "id" argument selects a CatelogeProductDataSource, which MVCUltraHelper
 * loads into a ProductAdapter, and the "name" argument sets the screen title.
 */
package cn.torvozo.msshop.ui.cateloge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.CatelogeProductDataSource;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class CatelogeProductListFragment extends BaseFragment implements  AdapterView.OnItemClickListener{

    private GridViewWithHeaderAndFooter mGvList;
    private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;
    private ProductAdapter mAdapter;
    /**
     * Category id taken from the "id" argument; it stays null when the fragment has no arguments.
     */
    private String mTypeId;
    private PtrClassicFrameLayout mPtrFrame;

    public static CatelogeProductListFragment getInstance(Bundle bundle){
        CatelogeProductListFragment f=new CatelogeProductListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_cateloge;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_catelogedetail,container,false);
        mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mListViewHelper = new MVCUltraHelper(mPtrFrame);
        mGvList=(GridViewWithHeaderAndFooter)view.findViewById(R.id.gv_productlist);
        mGvList.setOnItemClickListener(this);
        Bundle arguments=getArguments();
        if(arguments!=null){
            mTypeId=arguments.getString("id");
            String name=arguments.getString("name");
            // A name that StringUtil.isEmpty rejects is replaced by a fixed default title before
            // setTitle runs.
            if(StringUtil.isEmpty(name)){
                name="分类产品";
            }
            setTitle(name);
            CatelogeProductDataSource dataSoucre=new CatelogeProductDataSource(mTypeId);
            mListViewHelper.setDataSource(dataSoucre);
            mAdapter=new ProductAdapter();
            mListViewHelper.setAdapter(mAdapter);
            // Called only after both the data source and the adapter are attached, so the first
            // load has a source to read from and an adapter to fill.
            mListViewHelper.refresh();
        }else{
            // With no arguments there is no category to load, so the helper shows its failure view
            // and not the empty view.
            mListViewHelper.getLoadView().showFail();
        }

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
        // Releases the helper and cancels requests filed under this class's tag before the base
        // teardown.
        mListViewHelper.destory();
        MsShopApplication.cancleRequest("CatelogeProductListFragment");
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current data, which the helper fills from the data
        // source.
        ProductDataItem productDataItem=mAdapter.getData().get(position);
        Intent intent=new Intent(getActivity(),ProductActivity.class);
        intent.putExtra("data",productDataItem.mproid);
        startActivity(intent);
    }
}
