/*
 * List page of the purchases a user has joined, shown as the first tab of PurchaseUserActivity and
 * reading the user id and name from that host. The base list fragment drives loading. getRequest
 * builds the paged request, parseRequestListResult fills mDataList, and setAdapter binds the list
 * and shows an empty tip. Row taps and in-row buttons open product or join-record screens using
 * each entry's period id.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.os.Bundle;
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
import cn.torvozo.msshop.logic.log.LogFile;
import cn.torvozo.msshop.ui.adapter.PurchaseAccountJoinAdapter;
import cn.torvozo.msshop.ui.base.BaseNoTitleListFragment;
import cn.torvozo.msshop.ui.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseUserJoinFragment extends BaseNoTitleListFragment implements
		IAdapterClickListener {

	private ArrayList<PurchaseAccountJoinEnitity> mDataList;
	private PurchaseAccountJoinAdapter mAdapter;

	/**
	 * Attaches the given bundle as arguments; PurchaseUserActivity creates its instance with the
	 * plain constructor instead.
	 */
	public static PurchaseUserJoinFragment getInstance(Bundle bundle) {
		PurchaseUserJoinFragment f = new PurchaseUserJoinFragment();
		f.setArguments(bundle);
		return f;
	}

	@Override
	protected void initView(View view) {
		// The list is created before super.initView and kept across repeated view creation, so
		// loaded rows survive.
		if (mDataList == null) {
			mDataList = new ArrayList<PurchaseAccountJoinEnitity>();
		}
		super.initView(view);
		mTlLoading.setITipsLayoutListener(new ITipsLayoutListener() {
			@Override
			public void onTipLayoutClick(int btnId) {
				// The empty-state button sends the user to the main screen with the onebuy flag
				// and closes the host. The load-failed area shows the loading state and posts
				// message 1 to fetch again.
				switch (btnId) {
				case R.id.btn_empty:
					Intent it = new Intent(getActivity(), MainActivity.class);
					it.putExtra("onebuy", true);
					startActivity(it);
					getActivity().finish();
					break;
				case R.id.layout_load_faile:
					mTlLoading.show(1);
					sendEmptyBackgroundMessage(1);
					break;
				}

			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions include header views, so the header count is subtracted to index
		// mDataList.
		PurchaseAccountJoinEnitity enitity = mDataList.get(position
				- mListView.getHeaderViewsCount());
		Intent it = new Intent(getActivity(),
				PurchaseProductDetailActivity.class);
		it.putExtra("id", enitity.getOnebuylist_id());
		startActivity(it);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

	@Override
	public void adapterClick(int id, int position) {
		switch (id) {
		case R.id.tv_join_detail:
			Intent it = new Intent(getActivity(),
					PurchaseProductJoinRecordDetailActivity.class);
			// Passes the host's user name under the key phone, along with the entry's total bought
			// count.
			it.putExtra("userId", ((PurchaseUserActivity) getActivity()).mUserId);
			it.putExtra("productId", mDataList.get(position).getOnebuylist_id());
			it.putExtra("phone", ((PurchaseUserActivity) getActivity()).mUserName);
			it.putExtra("number", mDataList.get(position).getAllbuynum());
			startActivity(it);
			break;
		case R.id.tv_buy:
			Intent it2 = new Intent(getActivity(),
					PurchaseProductDetailActivity.class);
			it2.putExtra("id", mDataList.get(position).getOnebuylist_id());
			it2.putExtra("choose", true);
			startActivity(it2);
			break;
		default:
			break;
		}

	}

	@Override
	public void setAdapter() {
		// The adapter is built once over mDataList; later calls only refresh it.
		if (mAdapter == null) {
			mAdapter = new PurchaseAccountJoinAdapter(mDataList, false);
			mAdapter.setIAdapterClickListener(this);
			mListView.setAdapter(mAdapter);
		}
		if (mDataList.size() == 0) {
			mTlLoading.show(5, "暂时没有记录哦",
					"马上试试手气", getResources().getColor(R.color.common_orange),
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
		// A refresh always asks for page 1; otherwise the request uses the base class's current
		// page index.
		Log.e("cjlcjl", "index=" + (refresh ? 1 : mCurPageIndex));
		HttpRequestParamHelper h = HttpRequestParamHelper.getInstance();
		String request = h.getPurchaseUserJoin(refresh ? 1 : mCurPageIndex,
				((PurchaseUserActivity) getActivity()).mUserId);
		return request;
	}

	@Override
	protected void parseRequestListResult(String result, boolean refresh) {
		// A refresh replaces the list; paging appends to it.
		if (refresh) {
			mDataList.clear();
		}
		mDataList.addAll(HttpResultParserHelper.getInstance()
				.parsePurchaseUserJoin(result.toString()));
		testLog();
	}

	private void testLog() {
		// Only for one fixed login name, this sums the bought counts of all loaded rows and writes
		// the total and the row count to a log file.
		if (AppDataCache.getInstance(getActivity()).getLoginname()
				.equals("13000000000")) {
			int number = 0;
			for (int i = 0; i < mDataList.size(); i++) {
				number += mDataList.get(i).getAllbuynum();
			}
			LogFile.oneBuyFile("user_join", "购买总额=" + number + "\n购买商品数="
					+ mDataList.size());
		}
	}
}
