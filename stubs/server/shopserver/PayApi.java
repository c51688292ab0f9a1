/*
 * Part of the shop server stand-in: paying an order (ApiPayOrderInfo bankPayReq, bankPayStatus,
 * yiBaoPayrq, yibaopaySMSverify, getPayOrderInfo; ApiWxpay.index; ApiWalletExpense.createMallOrder)
 * and the products suggested after paying (ApiMallProdure.getLikeProdureInfo). Billing is not
 * rebuilt: the calls check what they are given (the order, the card, the pay password) and hand
 * out serial numbers, but no payment is ever made; a payment call answers paid only for an order
 * a test has marked paid itself (MyOrderApi.markPaid), and declines any other.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PayApi {

    /** Payment serial number (bkntno) -> payment order id. */
    private final Map<String, String> serials = new HashMap<String, String>();
    /** The UnionPay results the app reported (bankPayStatus), as "bkntno|result". */
    public final List<String> bankResults = new ArrayList<String>();
    private int nextSerial = 1;

    public PayApi(ShopServer server) {
        Users users = server.part(Users.class);
        MyOrderApi myOrders = server.part(MyOrderApi.class);
        BankCardApi cards = server.part(BankCardApi.class);
        WalletApi wallet = server.part(WalletApi.class);
        Catalogue catalogue = server.part(Catalogue.class);
        server.on("ApiWalletExpense.createMallOrder", call -> {
            String authorid = users.require(call).authorid;
            OrderApi.Order order = myOrders.order(authorid, call.need("payorderid"));
            wallet.checkPayPassword(authorid, call.need("pwdcode"), call.need("pwdsecurity"));
            return paid(order, "钱包支付未完成，订单未付款");
        });
        server.on("ApiPayOrderInfo.bankPayReq", call -> {
            String authorid = users.require(call).authorid;
            OrderApi.Order order = myOrders.order(authorid, call.need("payorderid"));
            if (cards.card(authorid, call.need("bankcardno")) == null) {
                throw new ShopServer.ApiError("银行卡不存在");
            }
            call.replyHeader.addProperty("req_bkenv", "01");
            JsonObject body = new JsonObject();
            body.addProperty("bkntno", serial(order));
            return body;
        });
        server.on("ApiPayOrderInfo.bankPayStatus", call -> {
            String bkntno = call.need("bkntno");
            synchronized (this) {
                bankResults.add(bkntno + "|" + call.need("result"));
            }
            return paid(myOrders.order(users.require(call).authorid, orderOf(bkntno)), "订单未付款");
        });
        server.on("ApiPayOrderInfo.yiBaoPayrq", call -> {
            String authorid = users.require(call).authorid;
            OrderApi.Order order = myOrders.order(authorid, call.need("payorderid"));
            JsonObject card = cards.card(authorid, call.need("bankcardno"));
            if (card == null || !"creditcard".equals(card.get("bkcardcardtype").getAsString())) {
                throw new ShopServer.ApiError("请选择信用卡");
            }
            if (!card.get("bkcardcvv").getAsString().equals(call.opt("bkcardcvv"))) {
                throw new ShopServer.ApiError("信用卡信息有误");
            }
            String bkntno = serial(order);
            JsonObject body = new JsonObject();
            body.addProperty("bkntno", bkntno);
            body.addProperty("bkordernumber", "YB" + bkntno);
            body.addProperty("verifytoken", "T" + bkntno);
            return body;
        });
        server.on("ApiPayOrderInfo.yibaopaySMSverify", call -> {
            String bkntno = call.need("bkntno");
            call.need("SMSCode");
            if (!("YB" + bkntno).equals(call.opt("bkordernumber")) || !("T" + bkntno).equals(call.opt("verifytoken"))) {
                throw new ShopServer.ApiError("支付信息有误");
            }
            return paid(myOrders.order(users.require(call).authorid, orderOf(bkntno)), "信用卡支付未完成，订单未付款");
        });
        server.on("ApiPayOrderInfo.getPayOrderInfo", call -> {
            OrderApi.Order order = myOrders.order(users.require(call).authorid, call.need("payorderid"));
            JsonObject body = new JsonObject();
            body.addProperty("bkntno", serial(order));
            body.addProperty("mproname", order.shops.get(0).mprolist.get(0).mproname);
            body.addProperty("paymoney", order.orderallmoney);
            body.addProperty("money", order.orderallmoney);
            body.addProperty("paytype", call.opt("paychalid"));
            body.addProperty("callBackUrl", server.baseUrl() + "/notify/" + call.opt("paychalid"));
            return body;
        });
        // The answer only looks like a WeChat Pay app payment. The appid and partnerid are fixed,
        // the prepayid is "wx" plus this stub's own serial, and the sign is the hex hash code of
        // that prepayid. In WeChat Pay, by contrast, the prepayid comes from WeChat's order call
        // and the sign is computed over these fields with the merchant key.
        server.on("ApiWxpay.index", call -> {
            OrderApi.Order order = myOrders.order(users.require(call).authorid, call.need("payorderid"));
            String bkntno = serial(order);
            JsonObject body = new JsonObject();
            body.addProperty("appid", "YOUR_WX_APP_ID");
            body.addProperty("partnerid", "msshop");
            body.addProperty("prepayid", "wx" + bkntno);
            body.addProperty("package", "Sign=WXPay");
            body.addProperty("noncestr", Integer.toHexString(bkntno.hashCode()));
            body.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            body.addProperty("sign", Integer.toHexString(("wx" + bkntno).hashCode()));
            return body;
        });
        // what the user has not bought yet, best sellers first
        server.on("ApiMallProdure.getLikeProdureInfo", call -> {
            Set<String> bought = new HashSet<String>();
            Users.User user = users.of(call);
            for (OrderApi.Order order : server.part(OrderApi.class).orders) {
                if (user != null && order.authorid.equals(user.authorid)) {
                    for (OrderApi.ShopOrder shop : order.shops) {
                        for (OrderApi.Line line : shop.mprolist) {
                            bought.add(line.mproid);
                        }
                    }
                }
            }
            List<JsonObject> products = new ArrayList<JsonObject>();
            for (JsonElement e : catalogue.list("products")) {
                if (!bought.contains(e.getAsJsonObject().get("mproid").getAsString())) {
                    products.add(e.getAsJsonObject());
                }
            }
            products.sort((a, b) -> b.get("mprosalenum").getAsInt() - a.get("mprosalenum").getAsInt());
            JsonArray list = new JsonArray();
            for (JsonObject product : products.subList(0, Math.min(6, products.size()))) {
                list.add(ProductApi.item(catalogue, product));
            }
            JsonObject body = new JsonObject();
            body.add("msgprolist", list);
            return body;
        });
    }

    /** A payment's answer: paid only for an order a test has marked paid, declined otherwise. */
    private static JsonObject paid(OrderApi.Order order, String declined) throws ShopServer.ApiError {
        if (!"1".equals(order.morderpaystate)) {
            throw new ShopServer.ApiError(declined);
        }
        return BankCardApi.message("支付成功");
    }

    private synchronized String serial(OrderApi.Order order) {
        String bkntno = String.format("%08d", nextSerial++);
        serials.put(bkntno, order.payorderid);
        return bkntno;
    }

    private synchronized String orderOf(String bkntno) throws ShopServer.ApiError {
        String payorderid = serials.get(bkntno);
        if (payorderid == null) {
            throw new ShopServer.ApiError("支付流水不存在");
        }
        return payorderid;
    }
}
