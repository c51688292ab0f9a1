/*
 * Shows the newest products in a pull-to-refresh grid and opens a product's detail screen when one
 * is tapped. MVCUltraHelper is bound to the refresh frame, then given a data source and the
 * adapter before refresh() starts the first load. onDestroy tears the helper down and cancels
 * network requests under this activity's tag.
 */
package cn.torvozo.msshop.ui.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.ProductListDataSource;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class ProdcutNewListActivity extends BaseUiActivity implements
		AdapterView.OnItemClickListener {
	private PtrClassicFrameLayout mPtrFrame;
	private ProductAdapter mAdapter;
	private GridViewWithHeaderAndFooter mGvList;
	private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prodcut_list_new);
		// Blurred color status bar
		setStatusBarTint(this);
		setTitle("最新上架");
		setBackVisible();

		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
		// Built around the refresh frame; the data source and adapter set below are attached to
		// this helper, and refresh() runs only after both are in place.
		mListViewHelper = new MVCUltraHelper<ArrayList<ProductDataItem>>(
				mPtrFrame);
		mGvList = (GridViewWithHeaderAndFooter) findViewById(R.id.gv_productlist);
		mGvList.setOnItemClickListener(this);
		// dataSource
		ProductListDataSource dataSoucre = new ProductListDataSource();
		mListViewHelper.setDataSource(dataSoucre);
		// adapter
		mAdapter = new ProductAdapter();
		mListViewHelper.setAdapter(mAdapter);
		mListViewHelper.refresh();
	}

	@Override
	public void onDestroy() {
		mListViewHelper.destory();
		// Cancels pending requests registered under this tag, after the helper is destroyed and
		// before the base class cleanup.
		MsShopApplication.cancleRequest("ProdcutNewListActivity");
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position indexes straight into the adapter's data list. The product id goes
		// out under the "data" key, which ProductActivity reads back.
		ProductDataItem productDataItem = mAdapter.getData().get(position);
		Intent intent = new Intent(this, ProductActivity.class);
		intent.putExtra("data", productDataItem.mproid);
		startActivity(intent);
	}
}
