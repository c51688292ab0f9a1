/*
 * Thin wrappers over android.util.Log that print only when BuildConfig.DEBUG is true; i and the
 * one-argument e use the fixed tag, while d and the two-argument e take the caller's tag.
 */
package cn.torvozo.msshop.logic.log;

import android.util.Log;

import cn.torvozo.msshop.BuildConfig;

/**
 * 调试日志，只在 DEBUG 包输出
 */
public class Logger {

    private static final String TAG = "msshop";

    public static void i(String msg) {
        if (BuildConfig.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, msg);
        }
    }
}
