/*
 * Shows the unpaid-orders tab, loaded by a NoOrderListDataSource into a MineNoPayAdapter keyed by
 * each entry's payorderid. onCreate registers a local receiver for "update.orderlist.pay.action"
 * that reloads the list. onCreateView builds the helper, wires adapter clicks here and starts the
 * first load. adapterClick deletes, pays or opens the detail view for the tapped entry, and
 * onDestroy cancels tagged requests and unregisters the receiver.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.NoPayOrderDataItem;
import cn.torvozo.msshop.logic.business.NoOrderListDataSource;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.ui.adapter.MineNoPayAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.OrderLoadViewHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

// 功能设计:我的订单 -- 待支付
public class MineOrderWaitPayFragment extends Fragment implements IAdapterClickListener {

	private PtrClassicFrameLayout mPtrFrame;
	private MVCUltraHelper<ArrayList<NoPayOrderDataItem>> mListViewHelper;
	private MineNoPayAdapter mAdapter;
	private ListView mListView;
	private ArrayList<NoPayOrderDataItem> mDataList;

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so the same instance must
	 * be kept.
	 */
	private UpdatePayOrderReceiver mBroadcast;

	/**
	 * Creates a new instance of this fragment.
	 */
	public static MineOrderWaitPayFragment newInstance() {
		MineOrderWaitPayFragment fragment = new MineOrderWaitPayFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcast = new UpdatePayOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.orderlist.pay.action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcast, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
		// Stops pull-to-refresh from engaging while the finger is moving horizontally.
		mPtrFrame.disableWhenHorizontalMove(true);
		mListView = (ListView) view.findViewById(R.id.lv_list);
		mListViewHelper = new MVCUltraHelper<ArrayList<NoPayOrderDataItem>>(mPtrFrame, new OrderLoadViewHelper(),
				new LoadMoreHelper());
		NoOrderListDataSource dataSoucre = new NoOrderListDataSource();
		mListViewHelper.setDataSource(dataSoucre);
		mAdapter = new MineNoPayAdapter();
		mAdapter.setIAdapterClickListener(this);
		mListViewHelper.setAdapter(mAdapter);
		// Starts the first load as soon as the view exists.
		mListViewHelper.refresh();
		return view;
	}

	
	

	@Override
	public void adapterClick(int id, int position) {
		NoPayOrderDataItem orderData = mAdapter.getData().get(position);
		// A null entry at the tapped position ends the handling with no action.
		if (orderData == null) {
			return;
		}
		Intent it = null;
		switch (id) {
		case R.id.btn_one:
			break;
		case R.id.btn_two:
			// Deletion is tagged with this fragment's name, the same tag cancelled in onDestroy.
			OrderListHelper.delOrder("MineOrderWaitPayFragment", getActivity(), orderData.payorderid,
					new OnOperationListener() {
						@Override
						public void success() {
							// After a successful delete, this list reloads and
							// "update.orderlist.receive.action" is broadcast, which is the action
							// the awaiting-receipt tab registers for.
							mListViewHelper.refresh();
							Intent intent = new Intent("update.orderlist.receive.action");
							LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
						}
					});
			break;
		case R.id.btn_three:
			// Payment is started with the entry's payorderid.
			OrderListHelper.goToPay(getActivity(), orderData.payorderid);
			break;

		case R.id.ll_productlist:
		// A view id of 0 opens the unpaid-order detail screen in the same way as a tap on the
		// product list.
		case 0:
			it = new Intent(getActivity(),MineNoOrderDetailActivity.class);
			it.putExtra("data", orderData.payorderid);
			startActivity(it);
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Uses the same tag string that delOrder was given.
		MsShopApplication.cancleRequest("MineOrderWaitPayFragment");
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	/**
	 * Reloads the unpaid list on each local "update.orderlist.pay.action" broadcast.
	 */
	public class UpdatePayOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mListViewHelper.refresh();
		}
	}

}
