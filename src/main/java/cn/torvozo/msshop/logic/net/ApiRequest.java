/*
 * Adapts the raw reply callbacks into hooks for subclasses. On either outcome onPostSendRequest
 * runs first, then onSuccess receives the protocol response or onError receives the Volley error;
 * onPreSendRequest is left for subclasses to call before sending.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;

import com.android.volley.VolleyError;

public abstract class ApiRequest implements ResponseStateLitener {

    public abstract void onPreSendRequest();

    public abstract void onPostSendRequest();

    public abstract void onSuccess(ProtocolRsp rsp);

    public abstract void onError(VolleyError error);

    @Override
    public void onErrorResponse(VolleyError error) {
        onPostSendRequest();
        onError(error);
    }

    @Override
    public void onResponse(ProtocolRsp rsp) {
        onPostSendRequest();
        onSuccess(rsp);
    }
}
