/*
 * Hosts the order-submission flow. onCreate picks one of two fragments by the "type" extra and
 * adds it to the shared container, then listens on the local broadcast bus for
 * "update.order.finish.action" to close itself. An "edit" type passes the "data" string to the
 * edit fragment. Any other type, including a missing one, passes the selected cart items and the
 * "entity" string to the add fragment. onDestroy undoes the registration made in onCreate.
 */
package cn.torvozo.msshop.ui.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

import java.util.ArrayList;

//提交订单管理Activity
public class OrderActivity extends BaseUiActivity {
	/**
	 * Created and registered in every onCreate, including after a restore, so onDestroy always has
	 * a registered receiver to remove.
	 */
	private PayReceiver mBroadcast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_container);
		setStatusBarTint(this);
		FragmentManager fm = getSupportFragmentManager();

		String type = getIntent().getStringExtra("type");
		if (savedInstanceState != null) {
			// The fragment restored with the activity already fills the container.
		} else if ("edit".equals(type)) {
			String payorderid = getIntent().getStringExtra("data");
			Bundle b = new Bundle();
			b.putSerializable("data", payorderid);
			fm.beginTransaction()
					.add(R.id.func_container,
							OrderEditOrderFragment.getInstance(b)).commit();
		} else {
			// The cast assumes the caller put an ArrayList<DelBuyCartItem> under "data"; the list
			// and "entity" are forwarded to the fragment under the same keys.
			ArrayList<DelBuyCartItem> mSelectedData = (ArrayList<DelBuyCartItem>) getIntent()
					.getSerializableExtra("data");
			String entity = getIntent().getStringExtra("entity");

			Bundle b = new Bundle();
			b.putSerializable("data", mSelectedData);
			b.putSerializable("entity", entity);

			fm.beginTransaction()
					.add(R.id.func_container,
							OrderAddOrderFragment.getInstance(b)).commit();

		}
		mBroadcast = new PayReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("update.order.finish.action");
		LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcast,
				filter);
	}

	@Override
	public void onDestroy() {
		// Unregistering here pairs with the registration in onCreate, so no broadcast can reach a
		// destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcast);
		PromptHelper.destoryLoadingDialog();
		super.onDestroy();
	}

	public class PayReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update.order.finish.action")) {
				// Closes the activity whichever fragment is showing, ending the whole order flow
				// from any sender of this action.
				finishAnimationActivity();
			}
		}
	}
}
