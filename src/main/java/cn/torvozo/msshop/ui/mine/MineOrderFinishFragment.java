/*
 * Shows the finished-orders tab: a pull-to-refresh list filled by an OrderListDataSource built
 * with the request tag "MineOrderFinishFragment" and the state code "9". onCreate registers a
 * local receiver for "update.orderlist.finish.action" and subscribes to EventBus. onCreateView
 * builds the list helper, routes adapter clicks back to this fragment and starts the first load,
 * and each matching broadcast reloads the list. adapterClick chooses an action from the tapped
 * view id and the order's numeric state string. onDestroy undoes both registrations and passes the
 * same tag string to MsShopApplication.cancleRequest.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.OrderData;
import cn.torvozo.msshop.data.bean.OrderProductData;
import cn.torvozo.msshop.logic.business.LoginUtil;
import cn.torvozo.msshop.logic.business.OrderListDataSource;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.adapter.MineOrderAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.chat.activity.ChatActivity;
import cn.torvozo.msshop.ui.user.UserLoginActivity;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.OrderLoadViewHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

// 功能设计:我的订单里边的已完成订单
public class MineOrderFinishFragment extends Fragment implements IAdapterClickListener {
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Drives loading for the list; refresh() is called from onCreateView and from the broadcast
	 * receiver, and destory() from onDestroy.
	 */
	private MVCUltraHelper<ArrayList<OrderData>> mListViewHelper;
	private MineOrderAdapter mAdapter;
	private ListView mListView;
	private ArrayList<OrderData> mDataList;
	/**
	 * The same instance registered in onCreate must be the one passed to unregisterReceiver in
	 * onDestroy, so it is kept in a field.
	 */
	private UpdateOrderBroadcastReceiver mBroadcast;
	/**
	 * Written only by onEventMainThread(String).
	 */
	private String mPhone;

	public static MineOrderFinishFragment newInstance() {
		MineOrderFinishFragment fragment = new MineOrderFinishFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBroadcast = new UpdateOrderBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.orderlist.finish.action");
		// Registered in onCreate rather than onCreateView, so the registration lasts for the
		// fragment's whole life, not just one view.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcast, filter);
		// Registration lets EventBus deliver posts to both onEventMainThread methods on the main
		// thread; it is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_list, container, false);
		mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.ptrClassicFrameLayout);
		mListView = (ListView) view.findViewById(R.id.lv_list);
		mListViewHelper = new MVCUltraHelper<ArrayList<OrderData>>(mPtrFrame, new OrderLoadViewHelper(),
				new LoadMoreHelper());
		// The tag string here is also the value handed to MsShopApplication.cancleRequest in
		// onDestroy, so the two must stay identical.
		OrderListDataSource dataSoucre = new OrderListDataSource("MineOrderFinishFragment",
				"9");
		mListViewHelper.setDataSource(dataSoucre);
		mAdapter = new MineOrderAdapter();
		// The adapter reports taps back through adapterClick with the tapped view id and the row
		// position.
		mAdapter.setIAdapterClickListener(this);
		mListViewHelper.setAdapter(mAdapter);
		mListViewHelper.refresh();
		return view;
	}

	/**
	 * EventBus matches events by their runtime class, so this receives any ArrayList that is
	 * posted; the element type is not checked.
	 */
	public void onEventMainThread(ArrayList<OrderData> mDataList) {
		this.mDataList = mDataList;
	}

	@Override
	public void adapterClick(int id, int position) {
		// The position indexes the adapter's current data, so it must come from the same adapter
		// that reported the click.
		OrderData orderData = mAdapter.getData().get(position);
		Intent it = null;
		switch (id) {
		case R.id.ll_productlist:
			it = new Intent(getActivity(), MineOrderDetailActivity.class);
			it.putExtra("data", orderData.mordid);
			getActivity().startActivity(it);
			break;
		case R.id.btn_one:
			if (9 == Integer.parseInt(orderData.mshopordstate)) {
			}
			break;
		// For state 9, each product line becomes a cart item with its product id, sku id and
		// quantity, and OrderListHelper.buyAgain receives the list. For example, an order with two
		// products yields two BuyCartItems.
		case R.id.btn_two:
			if (9 == Integer.parseInt(orderData.mshopordstate)) {

				ArrayList<BuyCartItem> items = new ArrayList<BuyCartItem>();
				for (OrderProductData data : orderData.mprolist) {
					BuyCartItem item = new BuyCartItem();
					item.setMproid(data.mproid);
					item.setMskuid(data.mskuid);
					item.setBuynum(data.mpronum);
					items.add(item);
				}
				OrderListHelper.buyAgain(getActivity(), items);
			}
			break;
		// Each state test below runs on its own. Because the values are distinct, at most one
		// branch runs: -1 and 11 rebuy the order, 9 shows courier tracking, and 4 and 10 open chat
		// or the login screen.
		case R.id.btn_three:
			if (-1 == Integer.parseInt(orderData.mshopordstate)) {
				ArrayList<BuyCartItem> items = new ArrayList<BuyCartItem>();
				for (OrderProductData data : orderData.mprolist) {
					BuyCartItem item = new BuyCartItem();
					item.setMproid(data.mproid);
					item.setMskuid(data.mskuid);
					item.setBuynum(data.mpronum);
					items.add(item);
				}
				OrderListHelper.buyAgain(getActivity(), items);
			}
			if (9 == Integer.parseInt(orderData.mshopordstate)) {
				// Tracking is looked up from the order's courier company and tracking-number
				// fields.
				OrderListHelper.readExpressInfo(getActivity(), orderData.mordkdcompany, orderData.mordkdno);
			}

			if (4 == Integer.parseInt(orderData.mshopordstate)) {

				try {
					// A logged-in user goes to ChatActivity with a fixed userId extra; otherwise
					// the login screen opens.
					if (LoginUtil.isLoginCurrent(getActivity())) {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", "msshop_hxyh_10000");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						// With SINGLE_TOP, an existing login activity already on top is reused
						// instead of being stacked again.
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				} catch (Exception e) {
					// Any exception from the login check or the activity start leads here. The
					// broadcast goes out through the Activity's sendBroadcast, which is
					// system-wide, not through LocalBroadcastManager.
					getActivity().sendBroadcast(new Intent("login.success.action"));
				}

			}
			if (10 == Integer.parseInt(orderData.mshopordstate)) {
				try {
					if (LoginUtil.isLoginCurrent(getActivity())) {
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", "msshop_hxyh_10000");
						startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(), UserLoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				} catch (Exception e) {
					getActivity().sendBroadcast(new Intent("login.success.action"));
				}

			}
			if (11 == Integer.parseInt(orderData.mshopordstate)) {
				ArrayList<BuyCartItem> items = new ArrayList<BuyCartItem>();
				for (OrderProductData data : orderData.mprolist) {
					BuyCartItem item = new BuyCartItem();
					item.setMproid(data.mproid);
					item.setMskuid(data.mskuid);
					item.setBuynum(data.mpronum);
					items.add(item);
				}
				OrderListHelper.buyAgain(getActivity(), items);
			}
			break;
		}
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, and either one selects the fixed
	 * fallback number; any other string is stored as posted.
	 */
	public void onEventMainThread(String event) {
		if (TextUtils.isEmpty(event)) {
			mPhone = "4000000000";
		} else {
			mPhone = event;
		}
	}

	@Override
	public void onDestroy() {
		// The fragment leaves EventBus first, then cancels tagged requests, tears down the list
		// helper, and removes the receiver before the superclass call.
		EventBus.getDefault().unregister(this);
		MsShopApplication.cancleRequest("MineOrderFinishFragment");
		mListViewHelper.destory();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	/**
	 * Reloads the finished list whenever "update.orderlist.finish.action" is broadcast locally,
	 * for example after a return request succeeds or after receipt is confirmed in the
	 * awaiting-receipt tab.
	 */
	public class UpdateOrderBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("收到刷新的广播");
			mListViewHelper.refresh();
		}
	}

}
