/*
 * Checks for and creates home-screen shortcuts through launcher interfaces. A content-provider
 * query looks for a shortcut by title, and an install broadcast asks the launcher to add one that
 * starts the calling activity.
 */
package cn.torvozo.msshop.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * 桌面快捷方式
 */
public class ShortCutHelper {

    /**
     * Only launchers exposing this provider answer the query; with others, hasShortcut reports
     * false.
     */
    private static final Uri LAUNCHER_FAVORITES = Uri
            .parse("content://com.android.launcher.settings/favorites?notify=true");

    /**
     * 桌面上是否已有该名称的快捷方式（查不到桌面数据时视为没有）
     */
    public static boolean hasShortcut(Context context, String appName) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(LAUNCHER_FAVORITES,
                    new String[] { "title" }, "title=?", new String[] { appName }, null);
            // A null cursor or any exception is treated as no shortcut found.
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 请求桌面创建启动本界面的快捷方式
     */
    public static void creatShortCut(Activity activity, String appName, int iconRes) {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        launch.addCategory(Intent.CATEGORY_LAUNCHER);
        // The shortcut relaunches exactly the class of the passed activity.
        launch.setClass(activity, activity.getClass());
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
        // A "duplicate" extra of false asks the launcher not to add a second shortcut with the
        // same name.
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(activity, iconRes));
        activity.sendBroadcast(shortcut);
    }
}
