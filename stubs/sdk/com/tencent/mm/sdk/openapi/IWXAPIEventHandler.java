/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): what the app's entry activity
 * implements to receive WeChat's requests and answers through IWXAPI.handleIntent.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
