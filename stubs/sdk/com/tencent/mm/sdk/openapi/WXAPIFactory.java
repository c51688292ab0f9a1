/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). WeChat sharing and
 * payment are not rebuilt. The IWXAPI made here says WeChat is installed, records every app id
 * registered (REGISTERED) and every request sent (SENT), and answers nothing but payments: a
 * PayReq is answered as declined (ERR_COMM) by starting the app's own
 * <package>.wxapi.WXPayEntryActivity, whose handleIntent then hands the answer (type 5) to
 * onResp. So no payment through this stand-in is ever paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {

    /** App ids passed to registerApp, oldest first. */
    public static final List<String> REGISTERED = new ArrayList<String>();
    /** Requests passed to sendReq, oldest first. */
    public static final List<BaseReq> SENT = new ArrayList<BaseReq>();

    private static final String EXTRA_TYPE = "wxapi_standin_type";
    private static final String EXTRA_ERR_CODE = "wxapi_standin_errcode";
    private static final String EXTRA_TRANSACTION = "wxapi_standin_transaction";
    private static final int TYPE_PAY = 5;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new StandInApi(context);
    }

    private static class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            REGISTERED.add(appId);
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            SENT.add(req);
            if (req instanceof PayReq) {
                String pkg = mContext.getPackageName();
                Intent answer = new Intent();
                answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
                answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                answer.putExtra(EXTRA_TYPE, TYPE_PAY);
                answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                answer.putExtra(EXTRA_TRANSACTION, req.transaction);
                mContext.startActivity(answer);
            }
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
                return false;
            }
            final int type = intent.getIntExtra(EXTRA_TYPE, 0);
            BaseResp resp = new BaseResp() {
                @Override
                public int getType() {
                    return type;
                }
            };
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
