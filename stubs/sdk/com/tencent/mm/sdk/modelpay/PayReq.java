/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): a payment request built from the
 * server's prepay answer. Payment is not rebuilt: the stand-in IWXAPI answers every one as
 * declined (see WXAPIFactory).
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
