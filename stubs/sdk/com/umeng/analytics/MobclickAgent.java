/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent), which no registry serves.
 * Analytics is not rebuilt: the call the app makes is accepted and does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /** The real SDK fetches online parameters; nothing is fetched here. */
    public static void updateOnlineConfig(Context context) {
    }
}
