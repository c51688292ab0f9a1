/*
 * Builds the order string from the execute arguments and calls the Alipay SDK's pay in the
 * background. The result string is then parsed on the main thread and reported to the listener as
 * success, failure or error.
 */
package cn.torvozo.msshop.logic.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import cn.torvozo.msshop.logic.net.ResponseResultListener;

import com.alipay.sdk.app.PayTask;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付. execute 的参数依次为: 商品名, 商品描述, 金额, 商户订单号, 回调地址.
 * 支付宝的结果 resultStatus 为 9000 时成功 (bundle 里 "data" 为原始结果), 其余为失败 (memo 为原因).
 */
public class AlipayTask extends AsyncTask<String, Void, String> {

    private final Activity mActivity;
    private final ResponseResultListener<Void> mListener;

    public AlipayTask(Activity activity, ResponseResultListener<Void> listener) {
        mActivity = activity;
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        // Exactly five arguments are read, in order; fewer than five throws
        // ArrayIndexOutOfBoundsException.
        String orderInfo = "subject=\"" + params[0] + "\"&body=\"" + params[1] + "\"&total_fee=\"" + params[2]
                + "\"&out_trade_no=\"" + params[3] + "\"&notify_url=\"" + params[4] + "\"";
        return new PayTask(mActivity).pay(orderInfo, true);
    }

    @Override
    protected void onPostExecute(String result) {
        String status = field(result, "resultStatus");
        if ("9000".equals(status)) {
            Bundle bundle = new Bundle();
            bundle.putString("data", result);
            mListener.onSuccess(new ArrayList<Void>(), bundle);
        } else if (status == null) {
            mListener.onError();
        } else {
            mListener.onFail(field(result, "memo"));
        }
    }

    /** key={value} 中的 value */
    private static String field(String result, String key) {
        // Matches text such as resultStatus={9000} and returns "9000"; a missing key or a null
        // result gives null.
        Matcher m = Pattern.compile(key + "=\\{([^}]*)\\}").matcher(result == null ? "" : result);
        return m.find() ? m.group(1) : null;
    }
}
