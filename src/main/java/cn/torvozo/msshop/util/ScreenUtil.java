/*
 * Reads screen size and density from the application's display metrics on each call, so values
 * follow the current configuration.
 */
package cn.torvozo.msshop.util;

import android.util.DisplayMetrics;

import cn.torvozo.msshop.ui.app.MsShopApplication;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    private static DisplayMetrics metrics() {
        return MsShopApplication.getInstance().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * dp 转为像素
     */
    public static int dip2px(float dp) {
        // Adding 0.5 before the cast rounds to nearest: 3 dp at density 1.5 gives 4.5 + 0.5, which
        // is 5 px.
        return (int) (dp * metrics().density + 0.5f);
    }
}
