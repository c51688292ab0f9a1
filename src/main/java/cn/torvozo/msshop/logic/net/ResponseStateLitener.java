/*
 * Raw callback pair: a parsed protocol response, or a Volley error; ApiRequest implements it.
 */
package cn.torvozo.msshop.logic.net;

import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;

import com.android.volley.VolleyError;

public interface ResponseStateLitener {
    public void onResponse(ProtocolRsp rsp);

    public void onErrorResponse(VolleyError error);
}
