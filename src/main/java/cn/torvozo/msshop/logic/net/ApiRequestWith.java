/*
 * Sends a protocol request through XmlApiUtil.doRequestWith and turns the reply into a
 * ResponseResultListener callback. sendRequest builds the action list from the api name, function
 * and CommonData, keeps the parser and listener in fields, and passes this object as the reply
 * target, so ApiRequest later routes the reply to onSuccess or onError here. onSuccess reads the
 * msgheader actions into a ResponseData and copies its token, message and code into AppDataCache.
 * Only when dealWithError accepts the header does the parser build the list for the listener. An
 * instance holds one parser and listener at a time, replaced on each sendRequest.
 */
package cn.torvozo.msshop.logic.net;

import android.os.Bundle;

import cn.torvozo.msshop.data.bean.CommonData;
import cn.torvozo.msshop.data.bean.ResponseData;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.logic.net.protocol.NetParser;
import cn.torvozo.msshop.logic.net.protocol.ProtocolData;
import cn.torvozo.msshop.logic.net.protocol.ProtocolRsp;
import cn.torvozo.msshop.logic.net.protocol.RequestProtocolUtil;
import cn.torvozo.msshop.logic.net.protocol.ResponseProtocolUtil;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ApiRequestWith<T> extends ApiRequest {
    private NetParser<T> parser;

    private ResponseResultListener<T> listener;

    public void sendRequest(NetParser<T> parser,
            String apiName, String apiFunc, CommonData datas,
            ResponseResultListener<T> listener, boolean isCacheFile, final String tag, final Integer sequence) {
        // The pre-send hook runs before the fields are set; in this class it does nothing.
        onPreSendRequest();
        this.listener = listener;
        this.parser = parser;
        XmlApiUtil api = new XmlApiUtil();
        List<ProtocolData> mDatas = RequestProtocolUtil.getRequestDatas(apiName, apiFunc, datas);
        api.doRequestWith(parser, mDatas, ApiRequestWith.this, isCacheFile, tag, sequence);
    }

    public void sendRequest(NetParser<T> parser,
            String apiName, String apiFunc, CommonData datas,
            ResponseResultListener<T> listener, final String tag, final Integer sequence) {
        onPreSendRequest();
        this.listener = listener;
        this.parser = parser;
        XmlApiUtil api = new XmlApiUtil();
        List<ProtocolData> mDatas = RequestProtocolUtil.getRequestDatas(apiName, apiFunc, datas);
        // Same as the other overload, with isCacheFile fixed at false.
        api.doRequestWith(parser, mDatas, ApiRequestWith.this, false, tag, sequence);
    }

    @Override
    public void onPreSendRequest() {
    }

    @Override
    public void onPostSendRequest() {
    }

    @Override
    public void onError(VolleyError error) {
        Logger.e("error:" + error.getMessage());
        if (listener != null)
            listener.onError();
    }

    @Override
    public void onSuccess(ProtocolRsp rsp) {
        ResponseData response = new ResponseData();
        List<ProtocolData> mActions = rsp.mActions;
        for (ProtocolData data : mActions) {
            // Every action keyed msgheader is fed into the same ResponseData; the other actions
            // are left for the parser.
            if (data.mKey.equals("msgheader")) {
                ResponseProtocolUtil.parserResponse(response, data);
            }
        }
        // Runs before the result check, so the cache receives the token, message and code even
        // from a rejected response.
        saveInfo(response);
        if (dealWithError(response)) {
            ArrayList<T> data = null;
            Bundle bundle = new Bundle();
            // The same Bundle goes to the parser and then to the listener, so extras the parser
            // stores reach the caller; with no parser the list stays null.
            if (parser != null)
                data = parser.parserResponseDatas(mActions, bundle);
            if (listener != null)
                listener.onSuccess(data, bundle);
        }
    }

    private void saveInfo(ResponseData response) {
        AppDataCache cache = AppDataCache.getInstance(MsShopApplication.getInstance().getApplicationContext());
        cache.setReqToken(response.req_token);
        cache.setMessage(response.retmsg);
        cache.setAu_token(response.au_token);
        cache.setResult(response.retcode);
    }

    /**
     * Returns true only when rettype and retcode are both "0". Codes "300" and "301" return false
     * without a toast or onFail. Anything else, including a null retcode, shows retmsg as a toast
     * and calls onFail; for example, rettype "1" with retcode "0" falls into that branch. The
     * local named isEmpty ends true only on success.
     */
    private boolean dealWithError(ResponseData response) {
        boolean isEmpty = false;
        String retType = response.rettype;
        String retCode = response.retcode;
        String retMsg = response.retmsg;
        if ("0".equals(retType) && "0".equals(retCode)) {
            isEmpty = true;
        } else if ("300".equals(retCode)
                || "301".equals(retCode)) {
        } else {
            PromptHelper.showToast(MsShopApplication.getInstance(), retMsg);
            if (listener != null) {
                listener.onFail(retMsg);
            }
        }
        return isEmpty;
    }
}
