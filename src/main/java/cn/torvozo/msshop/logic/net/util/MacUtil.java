/*
 * Goes through the application context's Wi-Fi service and its current connection info; a null at
 * any point in that chain gives the empty string.
 */
package cn.torvozo.msshop.logic.net.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 本机 MAC 地址, 放进 req_token.
 */
public class MacUtil {

	/** 取不到时为空串 */
	public static String getLocalMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}
}
