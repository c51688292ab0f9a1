/*
 * Prepares and starts payment for an order. transferto copies an order's detail into an
 * EditOrderRequestBody, keeping only payment, shipping and per-shop invoice fields. gotoWeiXin
 * hands off to WeixinPayTask when the WeChat app can take the request, and otherwise offers a
 * store link. alipay first fetches the pay order info from the server, then feeds the parsed
 * AlipayData into an AlipayTask. Results reach the caller only through an optional
 * OnOperationListener.
 */
package cn.torvozo.msshop.logic.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AlipayData;
import cn.torvozo.msshop.data.bean.EditOrderData;
import cn.torvozo.msshop.data.bean.EditOrderRequestBody;
import cn.torvozo.msshop.data.bean.OrderDetailData;
import cn.torvozo.msshop.data.bean.OrderDetailShopData;
import cn.torvozo.msshop.logic.listener.FullOperationListener;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.net.ResponseResultListener;
import cn.torvozo.msshop.logic.task.AlipayTask;
import cn.torvozo.msshop.logic.task.WeixinPayTask;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;

public class OrderPayHelper {

    /**
     * Builds one EditOrderData per shop in src.msgordlist, so two shops give a msgcartlist of two
     * entries. The shops' product lists are not carried over. src.msgordlist must be non-null, or
     * the for-each loop throws a NullPointerException.
     */
    public static EditOrderRequestBody transferto(OrderDetailData src) {
        EditOrderRequestBody des = new EditOrderRequestBody();
        des.payorderid = src.payorderid;
        des.shinfo =src.shinfo;

        ArrayList<EditOrderData> shoplist = new ArrayList<>();
        for (OrderDetailShopData shop :src.msgordlist){
            EditOrderData order = new EditOrderData();
            order.mshopid = shop.mshopid;
            order.mshopivccontent =shop.mshopivccontent;
            order.mshopivctitle = shop.mshopivctitle;
            order.mshopname = shop.mshopname;
            shoplist.add(order);
        }
        des.msgcartlist = shoplist;
        return des;
    }


    public static void gotoWeiXin(String tag, IWXAPI msgApi, final Context context, String payorderid) {
        // Both checks must pass. An installed app that lacks API support also falls through to the
        // download dialog.
        if (msgApi.isWXAppInstalled() && msgApi.isWXAppSupportAPI()) {

            WeixinPayTask.pay(tag, payorderid, msgApi);

        } else {
            List<String> items = new ArrayList<String>();
            items.add("立即前往下载");
            // The dialog holds one item, so onSelectItem ignores position and always opens the
            // market page for the WeChat package.
            PromptHelper.showSelectItemDialog(context, context.getString(R.string.common_text_not_install), items, true, new ISelectItemListener() {
                @Override
                public void onSelectItem(int position) {
                    Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(it);

                }
            });

        }
    }

    /**
     * Runs in two stages. getPayOrderInfo with channel "alipay" returns the order's payment data,
     * and only on its success does an AlipayTask start. A failure in the first stage is toasted
     * through the application instance and never reaches listener. A failure in the second stage
     * reaches listener only as described at the checks below.
     */
    public static void alipay(String tag, final Activity context, String payorderid, final OnOperationListener listener) {


        ApiHelper.getInstance().getPayOrderInfo(tag, payorderid, "alipay", new ResponseListener() {
            @Override
            public void onSuccess(String response) {

                AlipayData data = HttpResultParserHelper.getInstance().parserResponse(response, AlipayData.class);

                AlipayTask task = new AlipayTask(context, new ResponseResultListener<Void>() {
                    @Override
                    public void onSuccess(ArrayList<Void> list, Bundle bundle) {

                        bundle.getString("data");
                        PromptHelper.dismissLoadingDialog();
                        if (listener != null) {
                            listener.success();
                        }


                    }

                    @Override
                    public void onFail(String message) {
                        PromptHelper.dismissLoadingDialog();
                        // Failures are reported only when the listener is a FullOperationListener.
                        // A plain OnOperationListener is told only of success.
                        if (listener != null && listener instanceof FullOperationListener) {
                            FullOperationListener fullListener = (FullOperationListener) listener;
                            fullListener.onFail();
                        }

                    }

                    @Override
                    public void onError() {
                        PromptHelper.dismissLoadingDialog();
                        if (listener != null && listener instanceof FullOperationListener) {
                            FullOperationListener fullListener = (FullOperationListener) listener;
                            fullListener.onFail();
                        }


                    }


                });
                // The arguments are a fixed title string, then the product name, amount, trade
                // number and callback URL, in that order. The server reply is assumed to parse
                // into a non-null AlipayData.
                task.execute("点购商城", data.mproname, data.paymoney, data.bkntno, data.callBackUrl);

            }

            @Override
            public void onFail(String message) {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(MsShopApplication.getInstance(), message);
            }

            @Override
            public void onError() {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(MsShopApplication.getInstance(), "启动支付宝支付失败!");
            }
        });
    }
}
