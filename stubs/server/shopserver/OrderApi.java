/*
 * Part of the shop server stand-in: the orders. ApiMallBuyCart's CartToOrder and QuickToOrder
 * price the chosen items (from the cart or bought at once) into an order form, grouped by shop,
 * with the user's default address; ApiOrderInfo.addMallOrder makes an unpaid order of the form:
 * the server prices it again from the catalogue, checks and takes the stock, and takes ordered
 * cart items out of the cart. Other parts read and change the orders through part(OrderApi.class).
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderApi {

    /** Order states of a shop's order, as the app's OrderData names them. */
    public static final String WAIT_PAY = "1";
    /** The finished tab's states: received, returns. */
    public static final List<String> FINISHED = Collections.unmodifiableList(Arrays.asList("9", "4", "10", "11", "-1"));

    /** One payment order: what one addMallOrder made, one shop order per shop. */
    public static class Order {
        public String payorderid, authorid, orderdatetime, orderallmoney, orderallnum, orderallkdfee;
        public String morderpaystate = "0";
        public String isquickorder;
        public AddressApi.Address shinfo;
        public final List<ShopOrder> shops = new ArrayList<ShopOrder>();
    }

    /** One shop's part of a payment order. */
    public static class ShopOrder {
        public String mordid, mordno, mshopid, mshopname, mshopcollectmoney, mshopcollectnum;
        public String mshopordstate = WAIT_PAY;
        public String mshopkdid, mordkdcompany = "", mordkdcompanyid, mordkdno, mshopkdfee = "0";
        public String mshopivctitle, mshopivccontent;
        public final List<Line> mprolist = new ArrayList<Line>();
    }

    /** One ordered SKU, priced when the order was made. */
    public static class Line {
        public String mproid, mskuid, mskutitle, mproname, mpronum, mpromallprice, mpropic;
        public String mproiscancel = "0", mproiscancelpay = "0";
    }

    public final List<Order> orders = new ArrayList<Order>();
    private final Catalogue catalogue;
    private final Gson gson = new Gson();
    private int nextId = 1;

    public OrderApi(ShopServer server) {
        catalogue = server.part(Catalogue.class);
        Users users = server.part(Users.class);
        AddressApi addresses = server.part(AddressApi.class);
        CartApi cart = server.part(CartApi.class);
        ShopServer.Endpoint toOrder = call -> {
            String authorid = users.require(call).authorid;
            JsonObject body = form(call.body);
            AddressApi.Address address = addresses.defaultOf(authorid);
            if (address != null) {
                body.add("shinfo", shinfo(address));
            }
            return body;
        };
        server.on("ApiMallBuyCart.CartToOrder", toOrder);
        server.on("ApiMallBuyCart.QuickToOrder", toOrder);
        server.on("ApiOrderInfo.addMallOrder", call -> {
            String authorid = users.require(call).authorid;
            JsonObject in = call.body();
            JsonObject shinfo = in.getAsJsonObject("shinfo");
            if (shinfo == null || !shinfo.has("shaddressid")) {
                throw new ShopServer.ApiError("请选择收货地址");
            }
            AddressApi.Address address = addresses.find(addresses.of(authorid), shinfo.get("shaddressid").getAsString());
            JsonArray items = new JsonArray();
            JsonObject shopsIn = new JsonObject();
            if (!in.has("msgcartlist")) {
                throw new ShopServer.ApiError("请选择商品");
            }
            for (JsonElement shop : in.getAsJsonArray("msgcartlist")) {
                shopsIn.add(shop.getAsJsonObject().get("mshopid").getAsString(), shop);
                items.addAll(shop.getAsJsonObject().getAsJsonArray("shopcartlist"));
            }
            JsonObject form = form(items);
            for (JsonElement e : items) {
                JsonObject sku = sku(e.getAsJsonObject());
                if (sku.get("mskustocknum").getAsInt() < e.getAsJsonObject().get("cartnum").getAsInt()) {
                    throw new ShopServer.ApiError(sku.get("mskutitle").getAsString() + " 库存不足");
                }
            }
            Order order = new Order();
            order.payorderid = String.valueOf(nextId++);
            order.authorid = authorid;
            order.orderdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            order.orderallmoney = form.get("orderallmoney").getAsString();
            order.orderallnum = form.get("orderallnum").getAsString();
            order.orderallkdfee = "0";
            order.isquickorder = "1".equals(str(in, "isquickorder")) ? "1" : "0";
            order.shinfo = address;
            String kdid = str(in, "mshopkdid");
            for (JsonElement e : form.getAsJsonArray("msgcartlist")) {
                JsonObject shopForm = e.getAsJsonObject();
                JsonObject shopIn = shopsIn.getAsJsonObject(shopForm.get("mshopid").getAsString());
                ShopOrder shop = new ShopOrder();
                shop.mordid = order.payorderid + "0" + (order.shops.size() + 1);
                shop.mordno = "MS" + shop.mordid;
                shop.mshopid = shopForm.get("mshopid").getAsString();
                shop.mshopname = shopForm.get("mshopname").getAsString();
                shop.mshopcollectmoney = shopForm.get("mshopcartmoney").getAsString();
                shop.mshopcollectnum = shopForm.get("mshopcartnum").getAsString();
                shop.mshopivctitle = str(shopIn, "mshopivctitle");
                shop.mshopivccontent = str(shopIn, "mshopivccontent");
                JsonObject express = kdid == null ? null : catalogue.find("expresses", "comid", kdid);
                if (express != null && express.get("mshopid").getAsString().equals(shop.mshopid)) {
                    shop.mshopkdid = kdid;
                    shop.mordkdcompanyid = kdid;
                    shop.mordkdcompany = express.get("comname").getAsString();
                }
                for (JsonElement l : shopForm.getAsJsonArray("shopcartlist")) {
                    JsonObject item = l.getAsJsonObject();
                    Line line = new Line();
                    line.mproid = item.get("mproid").getAsString();
                    line.mskuid = item.get("mskuid").getAsString();
                    line.mskutitle = item.get("mskutitle").getAsString();
                    line.mproname = item.get("mproname").getAsString();
                    line.mpronum = item.get("cartnum").getAsString();
                    line.mpromallprice = item.get("mpromallprice").getAsString();
                    line.mpropic = item.get("mskupic").getAsString();
                    shop.mprolist.add(line);
                    JsonObject sku = sku(item);
                    sku.addProperty("mskustocknum", sku.get("mskustocknum").getAsInt() - Integer.parseInt(line.mpronum));
                    if (!"1".equals(order.isquickorder)) {
                        cart.remove(authorid, line.mproid, line.mskuid);
                    }
                }
                order.shops.add(shop);
            }
            orders.add(order);
            JsonObject out = new JsonObject();
            out.addProperty("payorderid", order.payorderid);
            out.addProperty("morderid", order.shops.get(0).mordid);
            return out;
        });
    }

    /** The payment order of this id, or null. */
    public synchronized Order find(String payorderid) {
        for (Order order : orders) {
            if (order.payorderid.equals(payorderid)) {
                return order;
            }
        }
        return null;
    }

    /** The order form (CartToOrderResponseBody) of the chosen items, priced from the catalogue. */
    private JsonObject form(JsonElement chosen) throws ShopServer.ApiError {
        if (chosen == null || !chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) {
            throw new ShopServer.ApiError("请选择商品");
        }
        Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
        BigDecimal all = BigDecimal.ZERO;
        int allnum = 0;
        for (JsonElement e : chosen.getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            JsonObject sku = sku(item);
            JsonObject product = catalogue.find("products", "mproid", item.get("mproid").getAsString());
            int num = item.get("cartnum").getAsInt();
            if (num <= 0) {
                throw new ShopServer.ApiError("购买数量不正确");
            }
            String mshopid = product.get("mshopid").getAsString();
            JsonObject shop = shops.get(mshopid);
            if (shop == null) {
                shop = new JsonObject();
                shop.addProperty("mshopid", mshopid);
                shop.addProperty("mshopname", catalogue.find("shops", "mshopid", mshopid).get("mshopname").getAsString());
                shop.addProperty("mshopcartnum", 0);
                shop.addProperty("mshopcartmoney", "0");
                shop.add("shopcartlist", new JsonArray());
                shops.put(mshopid, shop);
            }
            BigDecimal price = sku.get("mskuprice").getAsBigDecimal();
            JsonObject line = new JsonObject();
            line.addProperty("mproid", product.get("mproid").getAsString());
            line.addProperty("mskuid", sku.get("mskuid").getAsString());
            line.addProperty("cartnum", String.valueOf(num));
            line.addProperty("mproname", product.get("mproname").getAsString());
            line.addProperty("mpromallprice", price.toPlainString());
            line.addProperty("mskutitle", sku.get("mskutitle").getAsString());
            line.addProperty("mskupic", catalogue.img(sku.get("mskupic").getAsString()));
            line.addProperty("mprohasnum", sku.get("mskustocknum").getAsString());
            line.addProperty("mprostate", "1");
            shop.getAsJsonArray("shopcartlist").add(line);
            BigDecimal money = price.multiply(BigDecimal.valueOf(num));
            shop.addProperty("mshopcartnum", shop.get("mshopcartnum").getAsInt() + num);
            shop.addProperty("mshopcartmoney", shop.get("mshopcartmoney").getAsBigDecimal().add(money).toPlainString());
            all = all.add(money);
            allnum += num;
        }
        JsonObject form = new JsonObject();
        form.add("msgcartlist", gson.toJsonTree(shops.values()));
        form.addProperty("orderallnum", String.valueOf(allnum));
        form.addProperty("orderallmoney", all.toPlainString());
        form.addProperty("orderallkdfee", "0");
        return form;
    }

    /** The catalogue's SKU of an item {mproid, mskuid}; an unknown one is refused. */
    private JsonObject sku(JsonObject item) throws ShopServer.ApiError {
        JsonObject sku = catalogue.sku(str(item, "mproid"), str(item, "mskuid"));
        if (sku == null) {
            throw new ShopServer.ApiError("商品已下架");
        }
        return sku;
    }

    /** An address as the order form and the order detail give it (shinfo). */
    static JsonObject shinfo(AddressApi.Address address) {
        JsonObject shinfo = new JsonObject();
        shinfo.addProperty("shaddressid", address.shaddressid);
        shinfo.addProperty("shman", address.shman);
        shinfo.addProperty("shphone", address.shphone);
        shinfo.addProperty("shaddress", address.shprovince + address.shcity + address.shcounty + address.shaddress);
        shinfo.addProperty("hasshinfo", "1");
        return shinfo;
    }

    private static String str(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
