/*
 * Lists the user's collected shops in a pull-to-refresh ListView. InitView wires an MVCUltraHelper
 * to the refresh frame, a CollectShopDataSource and a MineCollectShopAdapter, then calls refresh()
 * to load. Tapping a row opens ShopActivity with the shop id as a String extra. The load view's
 * button sets result code 100 before closing, while onClick closes without setting a result.
 * onDestroy cancels tagged requests and destroys the helper.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.Shop;
import cn.torvozo.msshop.logic.business.CollectShopDataSource;
import cn.torvozo.msshop.ui.adapter.MineCollectShopAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.ui.shop.ShopActivity;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.CollectLoadViewHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class MineCollectShopActivity extends BaseUiActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private PtrClassicFrameLayout mPtrFrame;
    private MVCUltraHelper<ArrayList<Shop>> mListViewHelper;
    /**
     * Views are looked up after setContentView, so the layout must contain these ids.
     */
    private ListView mListView;
    private MineCollectShopAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_shoplist);
        setStatusBarTint(this);
        setBackVisible();
        setTitle(getString(R.string.collect_shop));
        InitView();
    }

    /**
     * 初始化视图
     */
    private void InitView() {
        mPtrFrame = (PtrClassicFrameLayout) this.findViewById(R.id.ptrClassicFrameLayout);
        mListView = (ListView) findViewById(R.id.lv_list);
        // The listener is attached before any data arrives, so clicks only ever index loaded rows.
        mListView.setOnItemClickListener(this);
        mListViewHelper = new MVCUltraHelper<ArrayList<Shop>>(mPtrFrame, new CollectLoadViewHelper(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 100 is set here, unlike onClick, which finishes with no result.
                setResult(100);
                finishAnimationActivity();
            }
        }), new LoadMoreHelper());
        CollectShopDataSource dataSource = new CollectShopDataSource();
        mListViewHelper.setDataSource(dataSource);
        mAdapter = new MineCollectShopAdapter();
        mListViewHelper.setAdapter(mAdapter);
        // Starts the first load once the data source and adapter are both attached.
        mListViewHelper.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MineCollectShopActivity.this, ShopActivity.class);
        // Concatenation with the empty string turns the id into a String, for example 12 becomes
        // "12".
        intent.putExtra("data", "" + mAdapter.getData().get(position).getMshopid());//对应的商店
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        finishAnimationActivity();
    }

    @Override
    protected void onDestroy() {
        // The tag must equal the one the requests were issued with for them to be cancelled.
        MsShopApplication.cancleRequest("MineCollectShopActivity");
        mListViewHelper.destory();
        super.onDestroy();
    }
}
