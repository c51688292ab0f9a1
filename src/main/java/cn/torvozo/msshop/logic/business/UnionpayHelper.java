package cn.torvozo.msshop.logic.business;

import android.app.Activity;

import com.unionpay.UPPayAssistEx;

/**
 * 银联支付插件: 用服务器给的流水号 (tn) 启动插件, 结果 ("pay_result": success/fail/cancel) 回到
 * 调用页面的 onActivityResult.
 */
public class UnionpayHelper {

    /** 插件环境, "00" 正式, "01" 测试; 服务器在 req_bkenv 里给出 */
    public static String mMode = "00";

    public static void startUnionPlungin(String tn, Activity activity) {
        UPPayAssistEx.startPay(activity, null, null, tn, mMode);
    }
}
