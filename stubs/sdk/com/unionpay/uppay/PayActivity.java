/*
 * Stand-in for the UnionPay payment plugin's screen (com.unionpay.uppay.PayActivity). Payment is
 * not rebuilt: it answers at once with RESULT_OK and "pay_result" = "fail" and closes.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent answer = new Intent();
        answer.putExtra("pay_result", "fail");
        setResult(RESULT_OK, answer);
        finish();
    }
}
