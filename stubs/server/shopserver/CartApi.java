/*
 * Part of the shop server stand-in: ApiMallBuyCart, the cart of each logged-in user (SKUs and
 * their numbers, newest first). readBuyCartList lists it grouped by shop, with products for
 * "猜你喜欢"; a guest gets those products only (the app keeps a guest's cart on the phone).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each cart is a list of Items kept per user and made empty on first use. For each entry of the
 * JSON array body, addBuyCart looks the SKU up in Catalogue and needs a positive number. It moves
 * an existing line to the front with the summed count, and refuses a sum above mskustocknum.
 * editBuyCart sets the count outright against stock, and delBuyCart drops each listed SKU.
 * readBuyCartList groups lines by the product's shop in first-seen order and adds their counts
 * into mshopcartnum. It always appends every catalogue product as msgprolist.
 */
public class CartApi {

    /** One SKU in a cart. */
    public static class Item {
        public final String mproid, mskuid;
        public int num;

        public Item(String mproid, String mskuid, int num) {
            this.mproid = mproid;
            this.mskuid = mskuid;
            this.num = num;
        }
    }

    private final Map<String, List<Item>> carts = new HashMap<String, List<Item>>();
    private final Catalogue catalogue;

    public CartApi(ShopServer server) {
        catalogue = server.part(Catalogue.class);
        Users users = server.part(Users.class);
        server.on("ApiMallBuyCart.addBuyCart", call -> {
            List<Item> cart = of(users.require(call).authorid);
            for (JsonElement e : items(call)) {
                JsonObject in = e.getAsJsonObject();
                JsonObject sku = sku(in.get("mproid").getAsString(), in.get("mskuid").getAsString());
                int num = number(in.get("buynum").getAsString());
                Item item = find(cart, in.get("mproid").getAsString(), sku.get("mskuid").getAsString());
                if (item == null) {
                    item = new Item(in.get("mproid").getAsString(), sku.get("mskuid").getAsString(), 0);
                } else {
                    cart.remove(item);
                }
                if (item.num + num > sku.get("mskustocknum").getAsInt()) {
                    throw new ShopServer.ApiError("库存不足");
                }
                item.num += num;
                cart.add(0, item);
            }
            return null;
        });
        server.on("ApiMallBuyCart.readBuyCartList", call -> {
            Users.User user = users.of(call);
            Map<String, JsonObject> shops = new LinkedHashMap<String, JsonObject>();
            for (Item item : user == null ? new ArrayList<Item>() : of(user.authorid)) {
                JsonObject product = catalogue.find("products", "mproid", item.mproid);
                JsonObject sku = sku(item.mproid, item.mskuid);
                String mshopid = product.get("mshopid").getAsString();
                JsonObject shop = shops.get(mshopid);
                if (shop == null) {
                    shop = new JsonObject();
                    shop.addProperty("mshopid", mshopid);
                    shop.addProperty("mshopname", catalogue.find("shops", "mshopid", mshopid).get("mshopname").getAsString());
                    shop.addProperty("mshopcartnum", 0);
                    shop.add("shopcartlist", new JsonArray());
                    shops.put(mshopid, shop);
                }
                JsonObject line = new JsonObject();
                line.addProperty("mproid", item.mproid);
                line.addProperty("mproname", product.get("mproname").getAsString());
                line.addProperty("mpropic", catalogue.img(sku.get("mskupic").getAsString()));
                line.addProperty("mpromallprice", sku.get("mskuprice").getAsString());
                line.addProperty("cartnum", String.valueOf(item.num));
                line.addProperty("mskutitle", sku.get("mskutitle").getAsString());
                line.addProperty("mskuid", item.mskuid);
                line.addProperty("mprohasnum", sku.get("mskustocknum").getAsString());
                line.addProperty("mprostate", 1);
                shop.getAsJsonArray("shopcartlist").add(line);
                shop.addProperty("mshopcartnum", shop.get("mshopcartnum").getAsInt() + item.num);
            }
            JsonArray msgcartlist = new JsonArray();
            for (JsonObject shop : shops.values()) {
                msgcartlist.add(shop);
            }
            JsonArray msgprolist = new JsonArray();
            for (JsonElement e : catalogue.list("products")) {
                msgprolist.add(ProductApi.item(catalogue, e.getAsJsonObject()));
            }
            JsonObject body = new JsonObject();
            body.add("msgcartlist", msgcartlist);
            body.add("msgprolist", msgprolist);
            return body;
        });
        server.on("ApiMallBuyCart.editBuyCart", call -> {
            List<Item> cart = of(users.require(call).authorid);
            Item item = find(cart, call.need("mproid"), call.need("mskuid"));
            int num = number(call.need("buynum"));
            if (item == null) {
                throw new ShopServer.ApiError("购物车中没有该商品");
            }
            if (num > sku(item.mproid, item.mskuid).get("mskustocknum").getAsInt()) {
                throw new ShopServer.ApiError("库存不足");
            }
            item.num = num;
            return null;
        });
        server.on("ApiMallBuyCart.delBuyCart", call -> {
            String authorid = users.require(call).authorid;
            for (JsonElement e : items(call)) {
                JsonObject in = e.getAsJsonObject();
                remove(authorid, in.get("mproid").getAsString(), in.get("mskuid").getAsString());
            }
            return null;
        });
    }

    /** The cart of a user (made empty on first use). */
    public synchronized List<Item> of(String authorid) {
        List<Item> cart = carts.get(authorid);
        if (cart == null) {
            cart = new ArrayList<Item>();
            carts.put(authorid, cart);
        }
        return cart;
    }

    /** Takes a SKU out of a user's cart. */
    public void remove(String authorid, String mproid, String mskuid) {
        for (Iterator<Item> it = of(authorid).iterator(); it.hasNext();) {
            Item item = it.next();
            if (item.mproid.equals(mproid) && item.mskuid.equals(mskuid)) {
                it.remove();
            }
        }
    }

    private static Item find(List<Item> cart, String mproid, String mskuid) {
        for (Item item : cart) {
            if (item.mproid.equals(mproid) && item.mskuid.equals(mskuid)) {
                return item;
            }
        }
        return null;
    }

    private JsonObject sku(String mproid, String mskuid) throws ShopServer.ApiError {
        JsonObject sku = catalogue.sku(mproid, mskuid);
        if (sku == null) {
            throw new ShopServer.ApiError("商品已下架");
        }
        return sku;
    }

    private static JsonArray items(ShopServer.Call call) throws ShopServer.ApiError {
        if (call.body == null || !call.body.isJsonArray() || call.body.getAsJsonArray().size() == 0) {
            throw new ShopServer.ApiError("请选择商品");
        }
        return call.body.getAsJsonArray();
    }

    private static int number(String value) throws ShopServer.ApiError {
        try {
            int number = Integer.parseInt(value);
            if (number > 0) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.ApiError("购买数量不正确");
    }
}
