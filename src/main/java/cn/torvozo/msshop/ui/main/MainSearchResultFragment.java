/*
 * Shows the products for a keyword and optional type passed in the arguments bundle, in a grid
 * with pull to refresh. MVCUltraHelper wraps the pull-to-refresh frame, loads from a
 * ProductDataSource built from those arguments and fills a ProductAdapter, starting with refresh()
 * in initView. Tapping a product opens one of two detail screens, depending on whether the item
 * has a onebuyid. onDestroy tears down the helper and cancels requests tagged with this class's
 * simple name.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.logic.business.ProductDataSource;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.ui.purchase.PurchaseProductDetailActivity;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

public class MainSearchResultFragment extends BaseFragment implements
		OnItemClickListener {

	private PtrClassicFrameLayout mPtrFrame;
	private GridView mGridView;
	private ProductAdapter mAdapter;
	private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the keyboard left open by the search page as soon as this fragment is created.
		hideSoftInput();
	}

	public static MainSearchResultFragment getInstance(Bundle bundle) {

		MainSearchResultFragment f = new MainSearchResultFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected int getTitle() {
		return R.string.text_title_search_result;
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_catelogedetail,
				container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mPtrFrame = (PtrClassicFrameLayout) view
				.findViewById(R.id.rotate_header_web_view_frame);
		mGridView = (GridView) view.findViewById(R.id.gv_productlist);
		mListViewHelper = new MVCUltraHelper<ArrayList<ProductDataItem>>(
				mPtrFrame);
		mGridView.setOnItemClickListener(this);
		Bundle bundle = getArguments();
		// Without arguments no data source or adapter is set up, so the grid stays empty and
		// mAdapter stays null.
		if (bundle != null) {
			String keyword = bundle.getString("data");
			String keytype = bundle.getString("type");
			mListViewHelper.setDataSource(new ProductDataSource(keyword,
					keytype == null ? "" : keytype));
			mAdapter = new ProductAdapter();
			mListViewHelper.setAdapter(mAdapter);
			// Starts the first load; later loads are driven by the helper through the
			// pull-to-refresh frame.
			mListViewHelper.refresh();
		}

	}

	/**
	 * Loading runs through mListViewHelper set up in initView, so these base-class hooks do
	 * nothing here.
	 */
	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	public void onDestroy() {
		// The helper is destroyed before request cancellation and before the base class tears
		// down.
		mListViewHelper.destory();
		MsShopApplication.cancleRequest(MainSearchResultFragment.class
				.getSimpleName());
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter's own data list, the same items the grid is drawing.
		ProductDataItem productDataItem = mAdapter.getData().get(position);
		/**是否是一元购商品跳转**/
		if (!StringUtil.isEmpty(productDataItem.onebuyid)) {
			// Items with a non-empty onebuyid open the purchase detail screen, which receives the
			// product id under "goodsid".
			Intent intent = new Intent(getActivity(),
					PurchaseProductDetailActivity.class);
			intent.putExtra("goodsid", productDataItem.mproid);
			startActivity(intent);
		} else {
			// All other items open the normal product screen, which receives the same product id
			// under "data".
			Intent intent = new Intent(getActivity(),
					ProductActivity.class);
			intent.putExtra("data", productDataItem.mproid);
			startActivity(intent);
		}


	}
}
