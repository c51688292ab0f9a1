/*
 * Shows the awaiting-receipt tab: a pull-to-refresh list filled by an OrderListDataSource with the
 * tag "MineOrderWaitReceiveFragment" and the state code "3". onCreate registers a local receiver
 * for "update.orderlist.receive.action", which the unpaid tab sends after a delete, and each such
 * broadcast reloads the list. adapterClick picks an action from the tapped view id and the order's
 * state: 2 sends a reminder, and 3 shows tracking or confirms receipt. A successful confirmation
 * reloads this list, tells the finished tab to reload and asks the host MineOrderActivity to
 * switch to tab 3.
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
import cn.torvozo.msshop.data.bean.OrderData;
import cn.torvozo.msshop.logic.business.OrderListDataSource;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.ui.adapter.MineOrderAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.OrderLoadViewHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import java.util.ArrayList;

// 功能设计:我的订单里边的待收货订单
public class MineOrderWaitReceiveFragment extends Fragment implements IAdapterClickListener {
	private PtrClassicFrameLayout mPtrFrame;
	private MVCUltraHelper<ArrayList<OrderData>> mListViewHelper;
	private MineOrderAdapter mAdapter;
	private ListView mListView;
	private ArrayList<OrderData> mDataList;

	/**
	 * Kept so that onDestroy can unregister the same instance that onCreate registered.
	 */
	private UpdateReceiveOrderReceiver mBroadcast;

	public static MineOrderWaitReceiveFragment newInstance() {
		MineOrderWaitReceiveFragment fragment = new MineOrderWaitReceiveFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcast = new UpdateReceiveOrderReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.orderlist.receive.action");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcast, filter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
		mListView = (ListView) view.findViewById(R.id.lv_list);
		mListViewHelper = new MVCUltraHelper<ArrayList<OrderData>>(mPtrFrame, new OrderLoadViewHelper(),
				new LoadMoreHelper());
		// This tag must equal the one passed to cancleRequest in onDestroy.
		OrderListDataSource dataSoucre = new OrderListDataSource("MineOrderWaitReceiveFragment",
				"3");
		mListViewHelper.setDataSource(dataSoucre);
		mAdapter = new MineOrderAdapter();
		mAdapter.setIAdapterClickListener(this);
		mListViewHelper.setAdapter(mAdapter);
		mListViewHelper.refresh();
		return view;
	}

	/**
	 * EventBus delivers only to registered subscribers, and this fragment never registers. The
	 * list is stored only if a post reaches this method.
	 */
	public void onEventMainThread(ArrayList<OrderData> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public void adapterClick(int id, int position) {
		OrderData orderData = mAdapter.getData().get(position);
		Intent it = null;
		switch (id) {
		case R.id.btn_one:
			// btn_one acts only for state 3, where it shows tracking from the courier company and
			// tracking number. Other states do nothing.
			if (3 == Integer.parseInt(orderData.mshopordstate)) {
				OrderListHelper.readExpressInfo(getActivity(), orderData.mordkdcompany, orderData.mordkdno);
			}
			break;
		// btn_two's meaning depends on the state: 2 sends a reminder tagged with this fragment's
		// name, and 3 opens tracking. Other states do nothing.
		case R.id.btn_two:
			if (2 == Integer.parseInt(orderData.mshopordstate)) {
				// 待确认点击--催确认

				OrderListHelper.waring("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid);

			}
			if (3 == Integer.parseInt(orderData.mshopordstate)) {

				// 待收货点击--查看物流
				OrderListHelper.readExpressInfo(getActivity(), orderData.mordkdcompany, orderData.mordkdno);

			}
			break;
		case R.id.btn_three:
			// In state 2, btn_three sends the same reminder as btn_two.
			if (2 == Integer.parseInt(orderData.mshopordstate)) {
				OrderListHelper.waring("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid);

			}
			if (3 == Integer.parseInt(orderData.mshopordstate)) {
				// In state 3, btn_three confirms receipt. Only on success does the callback
				// reload, broadcast and switch tabs.
				OrderListHelper.finishOrder("MineOrderWaitReceiveFragment", getActivity(), orderData.mordid,
						new OnOperationListener() {
							@Override
							public void success() {
								mListViewHelper.refresh();
								// The cast requires the hosting activity to be MineOrderActivity;
								// any other host makes the callback throw.
								MineOrderActivity activity = (MineOrderActivity) getActivity();
								Intent intent = new Intent();
								// After receipt is confirmed, the finished-orders tab reloads on
								// this broadcast and switchTab(3) makes it the visible tab.
								intent.setAction("update.orderlist.finish.action");
								LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
								activity.switchTab(3);
							}
						});
			}
			break;
		case R.id.ll_productlist:
			// The detail screen receives the order's mordid under the "data" key.
			it = new Intent(getActivity(), MineOrderDetailActivity.class);
			it.putExtra("data", orderData.mordid);
			getActivity().startActivity(it);
			break;

		}
	}

	@Override
	public void onDestroy() {
		// Requests are cancelled by tag before the helper is torn down and the receiver removed.
		MsShopApplication.cancleRequest("MineOrderWaitReceiveFragment");
		mListViewHelper.destory();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	/**
	 * Reloads the awaiting-receipt list on each local "update.orderlist.receive.action" broadcast.
	 */
	public class UpdateReceiveOrderReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			mListViewHelper.refresh();
		}
	}

}
