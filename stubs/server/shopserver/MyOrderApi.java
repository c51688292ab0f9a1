/*
 * Part of the shop server stand-in: the user's side of the orders OrderApi keeps (ApiOrderInfo
 * readMallNoPayOrderList, readMallOrderList, readOrderInfo, realOrderRemind, EditorderComplete,
 * delMallOrder, MallOrderCancel, EditOrderInfo). A shop order's state (mshopordstate): 1 unpaid,
 * 2 paid and waiting to ship, 3 shipped, 9 received, 4 a return being handled. Only a test's own
 * call pays (markPaid) or ships (ship) an order: no payment is made here (see PayApi).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MyOrderApi {

    private final OrderApi orders;
    private final Catalogue catalogue;
    private final Gson gson = new Gson();
    /** How often each shop order was reminded to ship (mordid, oldest first). */
    public final List<String> reminded = new ArrayList<String>();

    public MyOrderApi(ShopServer server) {
        orders = server.part(OrderApi.class);
        catalogue = server.part(Catalogue.class);
        Users users = server.part(Users.class);
        AddressApi addresses = server.part(AddressApi.class);
        server.on("ApiOrderInfo.readMallNoPayOrderList", call -> {
            String authorid = users.require(call).authorid;
            JsonArray list = new JsonArray();
            for (OrderApi.Order order : newestFirst(authorid)) {
                if (!"0".equals(order.morderpaystate)) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("payorderid", order.payorderid);
                item.addProperty("morderno", order.shops.get(0).mordno);
                item.addProperty("mordernum", order.orderallnum);
                item.addProperty("mordermoney", order.orderallmoney);
                item.addProperty("mordkdfee", order.orderallkdfee);
                JsonArray products = new JsonArray();
                for (OrderApi.ShopOrder shop : order.shops) {
                    for (OrderApi.Line line : shop.mprolist) {
                        JsonObject product = new JsonObject();
                        product.addProperty("mproid", line.mproid);
                        product.addProperty("skuid", line.mskuid);
                        product.addProperty("mproname", line.mproname);
                        product.addProperty("mpropic", line.mpropic);
                        product.addProperty("mpromallprice", line.mpromallprice);
                        products.add(product);
                    }
                }
                item.add("mprolist", products);
                list.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("msgordlist", page(list, call));
            return body;
        });
        server.on("ApiOrderInfo.readMallOrderList", call -> {
            String authorid = users.require(call).authorid;
            String state = call.need("orderstate");
            List<String> states = "9".equals(state) ? OrderApi.FINISHED : Arrays.asList(state);
            JsonArray list = new JsonArray();
            for (OrderApi.Order order : newestFirst(authorid)) {
                for (OrderApi.ShopOrder shop : order.shops) {
                    if (states.contains(shop.mshopordstate)) {
                        list.add(gson.toJsonTree(shop));
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.add("msgordlist", list);
            body.addProperty("msgkfphone", "4000000000");
            return body;
        });
        server.on("ApiOrderInfo.readOrderInfo", call -> {
            String authorid = users.require(call).authorid;
            String mordid = call.opt("mordid");
            OrderApi.Order order;
            List<OrderApi.ShopOrder> shops;
            if (mordid != null && !mordid.isEmpty()) {
                OrderApi.ShopOrder shop = shopOrder(authorid, mordid);
                order = orderOf(shop);
                shops = Arrays.asList(shop);
            } else {
                order = order(authorid, call.need("payorderid"));
                shops = order.shops;
            }
            return detail(order, shops);
        });
        server.on("ApiOrderInfo.realOrderRemind", call -> {
            OrderApi.ShopOrder shop = shopOrder(users.require(call).authorid, call.need("mordid"));
            if (!"2".equals(shop.mshopordstate)) {
                throw new ShopServer.ApiError("订单不是待发货状态");
            }
            synchronized (this) {
                reminded.add(shop.mordid);
            }
            return BankCardApi.message("已提醒卖家发货");
        });
        server.on("ApiOrderInfo.EditorderComplete", call -> {
            OrderApi.ShopOrder shop = shopOrder(users.require(call).authorid, call.need("mordid"));
            if (!"3".equals(shop.mshopordstate)) {
                throw new ShopServer.ApiError("订单不是待收货状态");
            }
            shop.mshopordstate = "9";
            return BankCardApi.message("确认收货成功");
        });
        server.on("ApiOrderInfo.delMallOrder", call -> {
            OrderApi.Order order = order(users.require(call).authorid, call.need("payorderid"));
            if (!"0".equals(order.morderpaystate)) {
                throw new ShopServer.ApiError("只能删除未付款的订单");
            }
            synchronized (orders) {
                orders.orders.remove(order);
            }
            for (OrderApi.ShopOrder shop : order.shops) {
                for (OrderApi.Line line : shop.mprolist) {
                    JsonObject sku = catalogue.sku(line.mproid, line.mskuid);
                    if (sku != null) {
                        sku.addProperty("mskustocknum", sku.get("mskustocknum").getAsInt() + Integer.parseInt(line.mpronum));
                    }
                }
            }
            return BankCardApi.message("删除成功");
        });
        server.on("ApiOrderInfo.MallOrderCancel", call -> {
            OrderApi.ShopOrder shop = shopOrder(users.require(call).authorid, call.need("mordid"));
            JsonArray items = call.body().getAsJsonArray("mordprolist");
            if (items == null) {
                if (!"2".equals(shop.mshopordstate)) {
                    throw new ShopServer.ApiError("订单已发货，请按商品申请退货");
                }
                shop.mshopordstate = "4";
                for (OrderApi.Line line : shop.mprolist) {
                    line.mproiscancel = "1";
                }
            } else {
                if (!"3".equals(shop.mshopordstate) && !"9".equals(shop.mshopordstate)) {
                    throw new ShopServer.ApiError("该订单不能申请退货");
                }
                for (JsonElement e : items) {
                    OrderApi.Line line = line(shop, e.getAsJsonObject());
                    if (!"0".equals(line.mproiscancel)) {
                        throw new ShopServer.ApiError("该商品已申请退货");
                    }
                    line.mproiscancel = "1";
                }
            }
            return BankCardApi.message("退货申请已提交，请等待商家处理");
        });
        server.on("ApiOrderInfo.EditOrderInfo", call -> {
            String authorid = users.require(call).authorid;
            JsonObject in = call.body();
            OrderApi.Order order = order(authorid, call.need("payorderid"));
            if (!"0".equals(order.morderpaystate)) {
                throw new ShopServer.ApiError("订单已付款");
            }
            JsonObject shinfo = in.getAsJsonObject("shinfo");
            if (shinfo == null || !shinfo.has("shaddressid")) {
                throw new ShopServer.ApiError("请选择收货地址");
            }
            AddressApi.Address address = addresses.find(addresses.of(authorid), shinfo.get("shaddressid").getAsString());
            JsonArray shops = in.getAsJsonArray("msgcartlist");
            synchronized (orders) {
                order.shinfo = address;
                for (OrderApi.ShopOrder shop : order.shops) {
                    for (JsonElement e : shops == null ? new JsonArray() : shops) {
                        JsonObject s = e.getAsJsonObject();
                        if (shop.mshopid.equals(s.get("mshopid").getAsString())) {
                            shop.mshopivctitle = s.has("mshopivctitle") ? s.get("mshopivctitle").getAsString() : null;
                            shop.mshopivccontent = s.has("mshopivccontent") ? s.get("mshopivccontent").getAsString() : null;
                        }
                    }
                }
            }
            JsonObject body = new JsonObject();
            body.addProperty("payorderid", order.payorderid);
            body.addProperty("morderid", order.shops.get(0).mordid);
            return body;
        });
    }

    /** A test's own call: the payment order is paid (its shop orders wait to be shipped). */
    public synchronized void markPaid(String payorderid) {
        OrderApi.Order order = orders.find(payorderid);
        order.morderpaystate = "1";
        for (OrderApi.ShopOrder shop : order.shops) {
            shop.mshopordstate = "2";
        }
    }

    /** A test's own call: the shop order goes out with this tracking number. */
    public synchronized void ship(String mordid, String mordkdno) {
        for (OrderApi.Order order : orders.orders) {
            for (OrderApi.ShopOrder shop : order.shops) {
                if (shop.mordid.equals(mordid) && "2".equals(shop.mshopordstate)) {
                    shop.mshopordstate = "3";
                    shop.mordkdno = mordkdno;
                }
            }
        }
    }

    /** The user's payment order of this id; another's or an unknown one is refused. */
    OrderApi.Order order(String authorid, String payorderid) throws ShopServer.ApiError {
        OrderApi.Order order = orders.find(payorderid);
        if (order == null || !order.authorid.equals(authorid)) {
            throw new ShopServer.ApiError("订单不存在");
        }
        return order;
    }

    private OrderApi.ShopOrder shopOrder(String authorid, String mordid) throws ShopServer.ApiError {
        for (OrderApi.Order order : newestFirst(authorid)) {
            for (OrderApi.ShopOrder shop : order.shops) {
                if (shop.mordid.equals(mordid)) {
                    return shop;
                }
            }
        }
        throw new ShopServer.ApiError("订单不存在");
    }

    private OrderApi.Order orderOf(OrderApi.ShopOrder shop) {
        for (OrderApi.Order order : orders.orders) {
            if (order.shops.contains(shop)) {
                return order;
            }
        }
        return null;
    }

    private List<OrderApi.Order> newestFirst(String authorid) {
        List<OrderApi.Order> list = new ArrayList<OrderApi.Order>();
        synchronized (orders) {
            for (OrderApi.Order order : orders.orders) {
                if (order.authorid.equals(authorid)) {
                    list.add(0, order);
                }
            }
        }
        return list;
    }

    /** The order detail (OrderDetailData) of some of a payment order's shop orders. */
    private JsonObject detail(OrderApi.Order order, List<OrderApi.ShopOrder> shops) {
        JsonObject body = new JsonObject();
        body.addProperty("payorderid", order.payorderid);
        body.addProperty("morderpaystate", order.morderpaystate);
        body.addProperty("orderdatetime", order.orderdatetime);
        body.addProperty("orderpaytype", "1".equals(order.morderpaystate) ? "通付宝" : "");
        body.addProperty("orderallnum", order.orderallnum);
        body.addProperty("orderallkdfee", order.orderallkdfee);
        body.addProperty("orderallmoney", shops.size() == order.shops.size() ? order.orderallmoney : shops.get(0).mshopcollectmoney);
        body.addProperty("msgkfphone", "4000000000");
        JsonArray list = new JsonArray();
        for (OrderApi.ShopOrder shop : shops) {
            JsonObject item = gson.toJsonTree(shop).getAsJsonObject();
            JsonArray products = new JsonArray();
            for (OrderApi.Line line : shop.mprolist) {
                JsonObject product = gson.toJsonTree(line).getAsJsonObject();
                product.addProperty("cartnum", line.mpronum);
                product.addProperty("mskupic", line.mpropic);
                products.add(product);
            }
            item.add("mprolist", products);
            list.add(item);
        }
        body.add("msgordlist", list);
        if (order.shinfo != null) {
            body.add("shinfo", OrderApi.shinfo(order.shinfo));
        }
        return body;
    }

    private static OrderApi.Line line(OrderApi.ShopOrder shop, JsonObject item) throws ShopServer.ApiError {
        for (OrderApi.Line line : shop.mprolist) {
            if (line.mproid.equals(item.get("mproid").getAsString()) && line.mskuid.equals(item.get("mskuid").getAsString())) {
                return line;
            }
        }
        throw new ShopServer.ApiError("订单中没有该商品");
    }

    /** msgdisplay items from the msgstart-th on. */
    private static JsonArray page(JsonArray list, ShopServer.Call call) throws ShopServer.ApiError {
        int start, display;
        try {
            start = Integer.parseInt(call.need("msgstart"));
            display = Integer.parseInt(call.need("msgdisplay"));
        } catch (NumberFormatException e) {
            throw new ShopServer.ApiError(2, "参数错误");
        }
        JsonArray page = new JsonArray();
        for (int i = start; i < list.size() && page.size() < display; i++) {
            page.add(list.get(i));
        }
        return page;
    }
}
