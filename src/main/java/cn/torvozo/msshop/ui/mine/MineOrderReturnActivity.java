/*
 * Lists the returnable products of one order, identified by the "data" string extra of the
 * starting Intent. initView builds the list helper over an OrderReturnDataSource for that order id
 * and starts the load. Tapping a row sends a return request for that single product through
 * OrderListHelper.orderback, with this activity as the listener. success() then reloads the list
 * and broadcasts "update.orderlist.finish.action" so the finished-orders tab reloads too. The
 * header text comes from an OrderDetailData posted on EventBus.
 */
package cn.torvozo.msshop.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddOrderProductData;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.logic.business.OrderListHelper;
import cn.torvozo.msshop.logic.business.OrderReturnDataSource;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.ui.adapter.MineOrderReturnAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

// 功能设计:我的订单里边的申请退货
public class MineOrderReturnActivity extends BaseUiActivity implements android.view.View.OnClickListener,
		IAdapterClickListener, OnOperationListener {
	private PtrClassicFrameLayout mPtrFrame;
	private MVCUltraHelper<ArrayList<AddOrderProductData>> mListViewHelper;
	private MineOrderReturnAdapter mAdapter;
	private ListView mListView;
	private String mOrderid;
	/**
	 * Filled only when an OrderDetailData event arrives.
	 */
	private TextView mTvOrderNo, mTvTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_return);
		setStatusBarTint(this);
		initView();
		EventBus.getDefault().register(this);
	}

	private void initView() {
		setTitle("申请退货-订单列表");
		setBackVisible();
		mTvOrderNo = (TextView) findViewById(R.id.tv_orderno);
		mTvTime = (TextView) findViewById(R.id.tv_time);
		mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptrClassicFrameLayout);
		mListView = (ListView) findViewById(R.id.lv_list);
		// Built from the frame alone, without the order-load view helper and load-more helper that
		// the order tabs pass.
		mListViewHelper = new MVCUltraHelper<ArrayList<AddOrderProductData>>(mPtrFrame);
		// "data" is the same extra key the order tabs use when they open detail screens with an
		// order id.
		mOrderid = getIntent().getStringExtra("data");
		OrderReturnDataSource dataSoucre = new OrderReturnDataSource(mOrderid);
		mListViewHelper.setDataSource(dataSoucre);
		mAdapter = new MineOrderReturnAdapter();
		mAdapter.setIAdapterClickListener(this);
		mListViewHelper.setAdapter(mAdapter);
		mListViewHelper.refresh();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back icon closes the screen through the base class's animated finish.
		case R.id.iv_back:
			finishAnimationActivity();
			break;
		}
	}

	@Override
	public void adapterClick(int id, int position) {
		// The view id is ignored, so any click reported for a row requests a return of that row's
		// product.
		AddOrderProductData addOrderProductData = mAdapter.getData().get(position);
		ArrayList<DelBuyCartItem> items = new ArrayList<DelBuyCartItem>();
		// Only product id and sku id are copied; no quantity is set on the item.
		DelBuyCartItem item = new DelBuyCartItem();
		item.setMproid(addOrderProductData.getMproid());
		item.setMskuid(addOrderProductData.getMskuid());
		items.add(item);
		// The tag matches the cancleRequest call in onDestroy. The activity is passed both as the
		// Context and as the OnOperationListener whose success() runs afterwards.
		OrderListHelper.orderback("MineOrderReturnActivity", this, items, mOrderid, this);
	}

	public void onEventMainThread(OrderDetailData event) {
		// Reads the order number from the first entry of msgordlist, so the event must carry at
		// least one order.
		mTvOrderNo.setText("订单号:" + event.msgordlist.get(0).mordno);
		mTvTime.setText("下单时间:" + event.orderdatetime);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		mListViewHelper.destory();
		MsShopApplication.cancleRequest("MineOrderReturnActivity");
		super.onDestroy();
	}

	@Override
	public void success() {
		mListViewHelper.refresh();
		Intent intent = new Intent("update.orderlist.finish.action");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
