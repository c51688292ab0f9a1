/*
 * Static helpers for the actions on an order row; they keep no state. finishOrder, delOrder and
 * orderback share one flow: a tip dialog first, and only a click on R.id.dialog_btn_sure shows the
 * loading dialog and starts an asynchronous ApiHelper call. Every ResponseListener callback of
 * these calls, and of waring, dismisses the loading dialog, then reports through a toast, a tip
 * dialog or the optional OnOperationListener. The other helpers only build an Intent and start an
 * activity.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BaseResponseBody;
import cn.torvozo.msshop.data.bean.BuyCartItem;
import cn.torvozo.msshop.data.bean.DelBuyCartItem;
import cn.torvozo.msshop.logic.listener.OnOperationListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.main.MainWebViewActivity;
import cn.torvozo.msshop.ui.mine.MineOrderReturnActivity;
import cn.torvozo.msshop.ui.order.OrderActivity;

import java.util.ArrayList;

public class OrderListHelper {

    /**
     * Each BuyCartItem becomes a DelBuyCartItem with the same product and sku ids, and buynum is
     * copied into cartnum. For example, items with buynum 2 and 1 yield two entries with cartnum 2
     * and 1. The list goes to OrderActivity under "data", with "entity" set to "quickbuy".
     */
    public static void buyAgain(Context context, ArrayList<BuyCartItem> mprolist) {
        ArrayList<DelBuyCartItem> itemlist = new ArrayList<>();
        for (BuyCartItem data : mprolist) {
            DelBuyCartItem item = new DelBuyCartItem();
            item.setMproid(data.getMproid());
            item.setMskuid(data.getMskuid());
            item.setCartnum(data.getBuynum());
            itemlist.add(item);
        }
        Intent intent = new Intent();
        intent.putExtra("data", itemlist);
        intent.putExtra("entity", "quickbuy");
        intent.setClass(context, OrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * No confirmation is asked here. The loading dialog appears at once, success shows a tip
     * dialog with a single button, and a failure or error shows the same retry toast.
     */
    public static void waring(String tag, final Context context, String orderid) {
        PromptHelper.showLoadingDialog(context);
        ApiHelper.getInstance().realOrderRemind(tag, orderid, new ResponseListener() {
            @Override
            public void onSuccess(String response) {
                PromptHelper.dismissLoadingDialog();

                PromptHelper.showOnlyBtnTipDialog(context, null, "已提醒卖家尽快安排发货，请留意订单状态更新", "确定", null);

            }

            @Override
            public void onFail(String message) {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(context, "提醒发货失败,请重试!");

            }

            @Override
            public void onError() {
                PromptHelper.dismissLoadingDialog();
                PromptHelper.showToast(context, "提醒发货失败,请重试!");

            }
        });
    }

    public static void finishOrder(final String tag, final Context context, final String orderid, final OnOperationListener listener) {
        PromptHelper.showTipDialog(context, null, "确认后将付款给商家，请确认您已经收到商品", "确定", "取消", new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                // Any other view id, such as the cancel button, makes no request.
                if (v.getId() == R.id.dialog_btn_sure) {
                    PromptHelper.showLoadingDialog(context);
                    ApiHelper.getInstance().editorderComplete(tag, orderid, new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            // On success the listener runs before the loading dialog is dismissed,
                            // and no toast is shown, unlike delOrder.
                            if (listener != null) {
                                listener.success();
                            }
                            PromptHelper.dismissLoadingDialog();

                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "确认收货失败,请重试!");

                        }

                        @Override
                        public void onError() {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "确认收货失败,请重试!");

                        }
                    });

                }
            }
        });
    }

    public static void delOrder(final String tag, final Context context, final String orderid, final OnOperationListener listener) {
        PromptHelper.showTipDialog(context, null, "确定删除选中订单吗?", "确定", "取消", new View.OnClickListener() {
            @Override

            public void onClick(View view) {
                if (view.getId() == R.id.dialog_btn_sure) {
                    PromptHelper.showLoadingDialog(context);
                    // The third argument is always an empty string here.
                    ApiHelper.getInstance().delMallOrder(tag, orderid, "", new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            // The listener is told first, and only then is the loading dialog
                            // closed and the success toast shown.
                            if (listener != null) {
                                listener.success();
                            }
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "删除订单成功!");

                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "删除订单失败,请重试!");
                        }

                        @Override
                        public void onError() {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "删除订单失败,请重试!");

                        }
                    });

                }
            }
        });
    }

    /**
     * Builds the tracking page address from the carrier code and waybill number. It then opens
     * that address in MainWebViewActivity with a fixed title.
     */
    public static void readExpressInfo(Context context, String com, String no) {
        String adlinkurl = "http://m.kuaidi100.com/index_all.html?type=" + com + "&postid=" + no;
        Logger.i("查询的url" + adlinkurl);
        Intent intent = new Intent();
        intent.putExtra("title", "物流查询");
        intent.putExtra("url", adlinkurl);
        intent.setClass(context, MainWebViewActivity.class);
        context.startActivity(intent);

    }

    /**
     * Here "data" holds a payment order id String and "type" is "edit". buyAgain puts a list under
     * the same "data" key and sets "entity" instead.
     */
    public static void goToPay(Context context, String payOrderid) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra("type", "edit");
        intent.putExtra("data", payOrderid);
        context.startActivity(intent);
    }

    public static void orderback(final String tag, final Context context, final ArrayList<DelBuyCartItem> items, final String mOrderid, final OnOperationListener listener) {
        PromptHelper.showTipDialog(context, null, "是否退货?", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_btn_sure) {
                    PromptHelper.showLoadingDialog(context);
                    ApiHelper.getInstance().mallOrderCancel(tag, mOrderid, items, new ResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            PromptHelper.dismissLoadingDialog();
                            // The loading dialog is dismissed before parsing. The toast shows the
                            // server's own message from the body, and only after it is the
                            // listener notified.
                            BaseResponseBody body = HttpResultParserHelper.getInstance().parserResponse(response, BaseResponseBody.class);
                            PromptHelper.showToast(context, body.getMessage());

                            if (listener != null) {
                                listener.success();
                            }
                        }

                        @Override
                        public void onFail(String message) {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "退货失败,请重试!");
                        }

                        @Override
                        public void onError() {
                            PromptHelper.dismissLoadingDialog();
                            PromptHelper.showToast(context, "退货失败,请重试!");
                        }
                    });
                }
            }
        });

    }

    /**
     * The order id is passed to MineOrderReturnActivity under "data".
     */
    public static void goToReturnPage(Context context, String mordid) {
        Intent ittent = new Intent(context, MineOrderReturnActivity.class);
        ittent.putExtra("data", mordid);
        context.startActivity(ittent);
    }
}
