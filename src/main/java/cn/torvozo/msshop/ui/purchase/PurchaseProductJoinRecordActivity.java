/*
 * Lists the participation records of one product, page by page, on top of BaseListActivity. The
 * base class drives loading through the getRequest, parseRequestListResult, getDataList and
 * setAdapter hooks. mDataList is the one list shared with the adapter, so parsed pages appear once
 * setAdapter notifies it. Tapping a row opens that buyer's record detail for this product, while
 * the adapter's own click callback opens the buyer's user page.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductJoinRecordEnitity;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.adapter.PurchaseProductJoinRecordAdapter;
import cn.torvozo.msshop.ui.base.BaseListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品参与记录列表界面
 */
public class PurchaseProductJoinRecordActivity extends
		BaseListActivity<PurchaseProductJoinRecordEnitity> implements
		View.OnClickListener, IAdapterClickListener {

	private ImageView mIvBack;
	private TextView mTvTitle;

	private PurchaseProductJoinRecordAdapter mAdapter;
	private List<PurchaseProductJoinRecordEnitity> mDataList;
	private String mProductId;

	/**
	 * Counts initViewData calls. It starts at 1, so the first call raises it to 2 and skips the
	 * parent setup, the second raises it to 3 and runs it, and later calls go past 3 and skip it
	 * again.
	 */
	private int mTemp = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purchase_product_join_record);
		setStatusBarTint(this);
		initViewData();
	}

	@Override
	protected void initViewData() {
		// The list is created only once, so repeated initViewData calls keep the same list the
		// adapter holds.
		if (mDataList == null) {
			mDataList = new ArrayList<PurchaseProductJoinRecordEnitity>();
		}
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mTvTitle.setText("参与记录");
		mIvBack.setOnClickListener(this);

		mProductId = getIntent().getStringExtra("id");

		mTemp++;
		if (mTemp == 3) {
			// 仅在第二次调用时执行父类的初始化
			super.initViewData();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent(this,
				PurchaseProductJoinRecordDetailActivity.class);
		// List positions include header views, so the header count is subtracted to index
		// mDataList. With one header, position 1 is the first record.
		it.putExtra("userId",
				mDataList.get(position - mListView.getHeaderViewsCount())
						.getBuyauthorid());
		it.putExtra("productId", mProductId);
		it.putExtra("number",
				mDataList.get(position - mListView.getHeaderViewsCount())
						.getBuynum());
		it.putExtra("phone",
				mDataList.get(position - mListView.getHeaderViewsCount())
						.getUsername());
		startActivity(it);
	}

	@Override
	protected void setAdapter() {
		// The adapter is built and attached only once; later calls just refresh it.
		if (mAdapter == null) {
			mAdapter = new PurchaseProductJoinRecordAdapter(mDataList);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List<PurchaseProductJoinRecordEnitity> getDataList() {
		return mDataList;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finishAnimationActivity();
			break;

		default:
			break;
		}
	}

	@Override
	protected String getRequest(boolean refresh) {
		HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
		// A refresh always asks for page 1; otherwise the base class's current page index is used.
		String request = helper.getPurchaseProductJoin(
				refresh ? 1 : mCurPageIndex, mProductId);
		return request;
	}

	@Override
	protected void parseRequestListResult(String result, boolean refresh) {
		// A refresh replaces the list, while a page load appends to it.
		if (refresh) {
			mDataList.clear();
		}
		mDataList
				. addAll(HttpResultParserHelper.getInstance()
						.parsePurchaseProductJoinRecord(
								result.toString()));

	}

	@Override
	public void adapterClick(int id, int position) {
		// Uses the adapter's position directly, with no header offset.
		PurchaseProductJoinRecordEnitity enitity = mDataList.get(position);
		Intent it = new Intent(this, PurchaseUserActivity.class);
		it.putExtra("userName", enitity.getUsername());
		it.putExtra("userPic", enitity.getUser_thumurl());
		it.putExtra("userId", enitity.getBuyauthorid());
		startActivity(it);
	}

}
