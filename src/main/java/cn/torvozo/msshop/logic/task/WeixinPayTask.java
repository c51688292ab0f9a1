/*
 * Asks ApiHelper for a prepay order for the given order id and parses the response into
 * WeixinData. Its fields are then copied into a PayReq, which is sent through the IWXAPI passed
 * in. On failure or error, the loading dialog is dismissed and a toast is shown, with the server's
 * message or a fixed text.
 */
package cn.torvozo.msshop.logic.task;

import cn.torvozo.msshop.data.bean.WeixinData;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * 微信支付: 向服务器取预支付单 (ApiWxpay.index), 再交给微信; 结果由 wxapi.WXPayEntryActivity 收到.
 */
public class WeixinPayTask {

    public static void pay(String tag, String payorderid, final IWXAPI msgApi) {
        ApiHelper.getInstance().weixinPay(tag, payorderid, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                WeixinData data = HttpResultParserHelper.getInstance().parserResponse(response, WeixinData.class);
                // genPayReq reads the fields of data directly, so a null parse result throws
                // NullPointerException before anything is sent.
                msgApi.sendReq(genPayReq(new PayReq(), data));
            }

            @Override
            public void onFail(String message) {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(MsShopApplication.getInstance(), message);
            }

            @Override
            public void onError() {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(MsShopApplication.getInstance(), "启动微信支付失败!");
            }
        });
    }

    /** 预支付单的各项填入微信支付请求 */
    public static PayReq genPayReq(PayReq req, WeixinData data) {
        // Only copies fields: the caller supplies the PayReq, and the same instance is returned so
        // the call can be chained.
        req.appId = data.appid;
        req.partnerId = data.partnerid;
        req.prepayId = data.prepayid;
        req.packageValue = data.packageValue;
        req.nonceStr = data.noncestr;
        req.timeStamp = data.timestamp;
        req.sign = data.sign;
        return req;
    }
}
