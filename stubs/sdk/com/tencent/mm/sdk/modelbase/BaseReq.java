/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): base of the requests the app sends to
 * WeChat. No WeChat app or service exists here; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    /** The app's own tag for the request; the answer carries it back. */
    public String transaction;
}
