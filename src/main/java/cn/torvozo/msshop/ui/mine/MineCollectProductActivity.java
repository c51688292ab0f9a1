/*
 * Lists the user's collected products in a pull-to-refresh grid. initView wires an MVCUltraHelper
 * to the refresh frame, a CollectProductDataSource and a ProductAdapter, then calls refresh() for
 * the first load. Tapping a cell opens ProductActivity with that product's mproid. The load view's
 * button and onClick both set result code 100 and close the screen. onDestroy cancels requests
 * tagged with this class's name and destroys the helper, which initView must have created first.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.CollectProductDataSource;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.CollectLoadViewHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class MineCollectProductActivity extends BaseUiActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {


    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Drives loading into the grid; created in initView and released in onDestroy.
     */
    private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;

    private GridViewWithHeaderAndFooter mGvList;
    /**
     * Its getData() list is indexed by the click position in onItemClick.
     */
    private ProductAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById there searches it.
        setContentView(R.layout.activity_collectproduct_list);
        setStatusBarTint(this);
        setBackVisible();
        setTitle(getString(R.string.collect_product));
        initView();
    }

    private void initView() {
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.rotate_header_web_view_frame);
        // Combines the frame with a load view helper for the status views and a LoadMoreHelper.
        mListViewHelper = new MVCUltraHelper<ArrayList<ProductDataItem>>(mPtrFrame,
                new CollectLoadViewHelper(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Result code 100 is set before finishing so the calling activity receives
                        // it.
                        MineCollectProductActivity.this.setResult(100);
                        finishAnimationActivity();
                    }
                }), new LoadMoreHelper());
        mGvList = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_productlist);
        mGvList.setOnItemClickListener(this);

        CollectProductDataSource dataSoure = new CollectProductDataSource();
        mListViewHelper.setDataSource(dataSoure);
        mAdapter = new ProductAdapter();
        mListViewHelper.setAdapter(mAdapter);
        // Called only after the data source and adapter are set, so the first load has both.
        mListViewHelper.refresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MineCollectProductActivity.this, ProductActivity.class);
        // The grid position is used directly as the index into the adapter's data.
        intent.putExtra("data", mAdapter.getData().get(position).mproid);//对应的商品.
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        MineCollectProductActivity.this.setResult(100);
        finishAnimationActivity();
    }

    @Override
    protected void onDestroy() {
        MsShopApplication.cancleRequest("MineCollectProductActivity");
        // Released before super.onDestroy, after pending requests are cancelled.
        mListViewHelper.destory();
        super.onDestroy();
    }
}
