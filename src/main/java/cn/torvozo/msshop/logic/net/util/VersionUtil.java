/*
 * Reads versionName from the package manager's entry for this app; if the package lookup fails, it
 * returns the empty string instead.
 */
package cn.torvozo.msshop.logic.net.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 客户端版本, 随每个请求发给服务器 (req_version).
 */
public class VersionUtil {

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
