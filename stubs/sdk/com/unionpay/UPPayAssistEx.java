/*
 * Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx). Payment is billing and is
 * not rebuilt: the plugin is the stand-in activity com.unionpay.uppay.PayActivity, started for a
 * result; it answers every payment as failed ("pay_result" = "fail"), so nothing is ever paid.
 * Each started payment is recorded in STARTED as "tn|mode".
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

import java.util.ArrayList;
import java.util.List;

public class UPPayAssistEx {

    public static final List<String> STARTED = new ArrayList<String>();

    /** The request code the plugin's answer comes back with. */
    public static final int REQUEST_CODE = 10;

    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        STARTED.add(tn + "|" + mode);
        Intent intent = new Intent(activity, PayActivity.class);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return 0;
    }
}
