/*
 * Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask). Payment is billing and is not
 * rebuilt: pay records the order string in ORDERS and answers every payment as failed,
 *   resultStatus={4000};memo={订单支付失败};result={}
 * so nothing is ever paid through it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PayTask {

    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<String>());

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        ORDERS.add(orderInfo);
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
