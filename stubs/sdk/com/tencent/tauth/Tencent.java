/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent). Sharing to QQ is not rebuilt: each
 * share's parameters are recorded in SHARED (oldest first) and nothing is sent anywhere.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Tencent {

    /** The parameters of every shareToQQ call. */
    public static final List<Bundle> SHARED = new ArrayList<Bundle>();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        SHARED.add(params);
    }
}
