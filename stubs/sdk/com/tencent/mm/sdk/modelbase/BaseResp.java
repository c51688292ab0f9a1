/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk): base of the answers WeChat hands back
 * to the app's entry activity. No WeChat app or service exists here; see WXAPIFactory.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;
    public String transaction;

    /** The kind of request answered; 5 is a payment. */
    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
