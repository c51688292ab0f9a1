/*
 * Turns connectivity broadcasts into a NetState and passes it to every handler in a static list.
 * Pages join with registerReceiver and leave with unregisterReceiver. Because the list is static,
 * it keeps a page referenced until that page unregisters.
 */
package cn.torvozo.msshop.logic.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * 网络变化的广播 (在 AndroidManifest 中注册): 把新的网络状态告诉登记过的页面.
 */
public class NetReceiver extends BroadcastReceiver {

	public enum NetState {
		NET_NO, NET_2G, NET_3G, NET_4G, NET_WIFI, NET_UNKNOWN
	}

	/** 需要知道网络变化的页面 */
	public interface NetEventHandle {
		void netState(NetState netCode);
	}

	/**
	 * Static and shared by all receiver instances, because a manifest receiver gets a new instance
	 * for each broadcast.
	 */
	private static final ArrayList<NetEventHandle> sHandlers = new ArrayList<NetEventHandle>();

	public static void registerReceiver(NetEventHandle handle) {
		// contains uses equals, so registering the same handler twice still gives one callback.
		if (!sHandlers.contains(handle)) {
			sHandlers.add(handle);
		}
	}

	public static void unregisterReceiver(NetEventHandle handle) {
		sHandlers.remove(handle);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			return;
		}
		NetState state = getNetState(context);
		// Iterates over a copy, so a handler may unregister inside its callback without a
		// ConcurrentModificationException.
		for (NetEventHandle handle : new ArrayList<NetEventHandle>(sHandlers)) {
			handle.netState(state);
		}
	}

	private static NetState getNetState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as NET_NO before the type is
		// checked.
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		// A network that is neither Wi-Fi nor mobile, such as ethernet, is NET_UNKNOWN; only a
		// mobile network goes on to the subtype table.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return NetState.NET_UNKNOWN;
		}
		switch (info.getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return NetState.NET_2G;
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
				return NetState.NET_3G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetState.NET_4G;
			default:
				return NetState.NET_UNKNOWN;
		}
	}
}
