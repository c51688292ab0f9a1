/*
 * Asks the package manager whether an app is installed, and opens the system wireless settings
 * screen.
 */
package cn.torvozo.msshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * 系统与其他应用: 是否已安装, 打开系统设置
 */
public class SystemAppUtil {

    /**
     * 是否安装了包名为 packageName 的应用
     */
    public static boolean isInstallApk(Context context, String packageName) {
        try {
            // Flags 0 fetches only basic package info; a missing package throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统的网络设置
     */
    public static void openSystemNetworkSetting(Activity activity) {
        // Started from an activity context, so no new-task flag is needed.
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
