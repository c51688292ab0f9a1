/*
 * Shows a paged list of the account's purchase-join records and opens other screens from them.
 * getRequest builds the request for page 1 on refresh, or for mCurPageIndex otherwise.
 * parseRequestListResult fills mDataList from the response, and setAdapter renders it. mDataList
 * is shared by the adapter, the click handlers and the parser, so it is created before
 * super.initView runs. Row taps and adapter button clicks each start an activity keyed by the
 * row's onebuylist id.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseAccountJoinEnitity;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.HttpRequestParamHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountJoinAdapter;
import cn.torvozo.msshop.ui.base.BaseNoTitleListFragment;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAccountJoinIngFragment extends BaseNoTitleListFragment implements IAdapterClickListener {

	private PurchaseAccountJoinAdapter mAdapter;
	private ArrayList<PurchaseAccountJoinEnitity> mDataList;
	/**
	 * Passed as the second argument of getPurchaseJoin; nothing in this class changes it from 0.
	 */
	private int mOpenState = 0;

	@Override
	protected void initView(View view) {
		// Keeps an existing list when the view is rebuilt, so loaded rows and the adapter's
		// reference to the list survive.
		if (mDataList == null)
			mDataList = new ArrayList<PurchaseAccountJoinEnitity>();
		super.initView(view);
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				switch (btnId) {
				// The empty-state button opens MainActivity with the "onebuy" flag and finishes
				// the hosting activity.
				case R.id.btn_empty:
					Intent it = new Intent(getActivity(), MainActivity.class);
					it.putExtra("onebuy", true);
					startActivity(it);
					getActivity().finish();
					break;
				// A click on the load-failure area resets the tips layout to state 1 and posts
				// background message 1 again.
				case R.id.layout_load_faile:
					mTlLoading.show(1);
					sendEmptyBackgroundMessage(1);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position counts header views, so they are subtracted; with one header, position
		// 3 maps to mDataList index 2.
		PurchaseAccountJoinEnitity enitity = mDataList.get(position - mListView.getHeaderViewsCount());
		Intent it = new Intent(getActivity(), PurchaseProductDetailActivity.class);
		it.putExtra("id", enitity.getOnebuylist_id());
		startActivity(it);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	@Override
	public void adapterClick(int id, int position) {
		// Positions here come from the adapter and index mDataList directly, with no header
		// offset.
		switch (id) {
		case R.id.tv_join_detail:
			Intent it = new Intent(getActivity(), PurchaseProductJoinRecordDetailActivity.class);
			it.putExtra("userId", AppDataCache.getInstance(getActivity()).getAuthorid());
			it.putExtra("productId", mDataList.get(position).getOnebuylist_id());
			it.putExtra("phone", AppDataCache.getInstance(getActivity()).getLoginname());
			it.putExtra("number", mDataList.get(position).getAllbuynum());
			startActivity(it);
			break;
		case R.id.tv_buy:
			Intent it2 = new Intent(getActivity(), PurchaseProductDetailActivity.class);
			it2.putExtra("id", mDataList.get(position).getOnebuylist_id());
			// Unlike a row tap, which opens the same screen, this launch adds the "choose" flag.
			it2.putExtra("choose", true);
			startActivity(it2);
			break;
		default:
			break;
		}
	}

	@Override
	public void setAdapter() {
		// The adapter is built once and bound to mDataList; later calls only notify it of changes.
		if (mAdapter == null) {
			mAdapter = new PurchaseAccountJoinAdapter(mDataList, true);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		// An empty list switches the tips layout to its empty state with an orange button; the
		// adapter is still notified.
		if (mDataList.size() == 0) {
			mTlLoading.show(5, "暂时没有记录哦", "马上试试手气", getResources().getColor(R.color.common_orange),
					R.drawable.btn_orange);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected List getDataList() {
		return mDataList;
	}

	@Override
	protected String getRequest(boolean refresh) {
		// A refresh always asks for page 1; otherwise the base class's current page index is used.
		int index = refresh ? 1 : mCurPageIndex;
		Log.e("cjlcjl", "ingindex=" + index);
		HttpRequestParamHelper helper = HttpRequestParamHelper.getInstance();
		String request = helper.getPurchaseJoin(refresh ? 1 : mCurPageIndex, mOpenState);
		return request;
	}

	@Override
	protected void parseRequestListResult(String result, boolean refresh) {
		// A refresh replaces the rows, while a later page is appended to the existing ones.
		if (refresh)
			mDataList.clear();
		mDataList.addAll(HttpResultParserHelper.getInstance().parsePurchaseJoin(result.toString()));
	}

}
