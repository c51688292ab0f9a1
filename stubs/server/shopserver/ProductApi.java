/*
 * Part of the shop server stand-in: ApiMallProdure, the product lists, a product's detail and its
 * SKUs over the seeded catalogue.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

public class ProductApi {

    public ProductApi(ShopServer server) {
        Catalogue catalogue = server.part(Catalogue.class);
        // new arrivals: the products last added first, msgdisplay of them from the msgstart-th on
        server.on("ApiMallProdure.readProdureList", call -> {
            JsonArray products = catalogue.list("products");
            int start = number(call.need("msgstart"));
            int display = number(call.need("msgdisplay"));
            JsonArray page = new JsonArray();
            for (int i = products.size() - 1 - start; i >= 0 && page.size() < display; i--) {
                page.add(item(catalogue, products.get(i).getAsJsonObject()));
            }
            JsonObject body = new JsonObject();
            body.add("msgprolist", page);
            body.addProperty("msgallnum", String.valueOf(products.size()));
            return body;
        });
        // a product's detail (ProductDetailData): pictures, price ranges over its SKUs, stock, shop
        server.on("ApiMallProdure.readProdureView", call -> {
            JsonObject product = product(catalogue, call.need("mproid"));
            JsonArray skus = product.getAsJsonArray("msgskulist");
            JsonObject shop = catalogue.find("shops", "mshopid", product.get("mshopid").getAsString());
            JsonObject body = new JsonObject();
            body.add("mproid", product.get("mproid"));
            body.add("proname", product.get("mproname"));
            JsonArray pictures = new JsonArray();
            for (JsonElement name : product.getAsJsonArray("msgpropiclist")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("mpropicurl", catalogue.img(name.getAsString()));
                pictures.add(picture);
            }
            body.add("msgpropiclist", pictures);
            // the description page, as a data address the footer's WebView loads
            body.addProperty("mprodesc", "data:text/html;charset=utf-8;base64," + Base64.getEncoder().encodeToString(
                    ("<html><body>" + product.get("mprodesc").getAsString() + "</body></html>").getBytes(StandardCharsets.UTF_8)));
            // the selling price (what a SKU is charged, mskuprice) shown red, the SKUs' list price struck
            body.addProperty("mpromallprice", money(range(skus, "mskuprice", false)));
            body.addProperty("mpromaxmallprice", money(range(skus, "mskuprice", true)));
            body.addProperty("mproprice", money(range(skus, "mpromallprice", false)));
            body.addProperty("mpromaxprice", money(range(skus, "mpromallprice", true)));
            body.addProperty("price", money(range(skus, "mskuprice", false)));
            body.add("mprokdfee", product.get("mprokdfee"));
            body.add("mprosalenum", product.get("mprosalenum"));
            body.addProperty("mprostocknum", String.valueOf(stock(skus)));
            body.addProperty("mprostate", product.has("mprostate") ? product.get("mprostate").getAsString() : "1");
            body.addProperty("mprocollect", server.part(CollectApi.class).hasProduct(call, product) ? "1" : "0");
            // the open one-buy round of the product, if any
            OneBuyApi.Round round = server.part(OneBuyApi.class).openRound(product.get("mproid").getAsString());
            if (round != null) {
                body.addProperty("listid", round.id);
            }
            body.add("mshopid", shop.get("mshopid"));
            body.add("mshopname", shop.get("mshopname"));
            body.addProperty("mshoplogo", catalogue.img(shop.get("mshoplogo").getAsString()));
            body.add("mshoparea", shop.get("mshoparea"));
            int shopProducts = 0;
            for (JsonElement e : catalogue.list("products")) {
                shopProducts += e.getAsJsonObject().get("mshopid").equals(shop.get("mshopid")) ? 1 : 0;
            }
            body.addProperty("mshopallpronum", String.valueOf(shopProducts));
            JsonObject share = new JsonObject();
            share.add("shareName", product.get("mproname"));
            share.add("shareDesc", product.get("mprodesc"));
            share.addProperty("shareLink", server.baseUrl() + "/product/" + product.get("mproid").getAsString());
            share.addProperty("sharePic", catalogue.img(product.get("mpropic").getAsString()));
            body.add("shareinfo", share);
            return body;
        });
        // a product's SKUs with their stock, and the attributes that name them (ProductSkuBody)
        server.on("ApiMallProdure.readProSKU", call -> {
            JsonObject product = product(catalogue, call.need("mproid"));
            JsonArray skus = new JsonArray();
            for (JsonElement e : product.getAsJsonArray("msgskulist")) {
                JsonObject sku = e.getAsJsonObject().deepCopy();
                sku.addProperty("mskupic", catalogue.img(sku.get("mskupic").getAsString()));
                skus.add(sku);
            }
            JsonObject body = new JsonObject();
            body.addProperty("msgstocknum", stock(skus));
            body.addProperty("msgminprice", range(skus, "mskuprice", false));
            body.addProperty("msgmaxprice", range(skus, "mskuprice", true));
            body.add("msgskulist", skus);
            body.add("msgskuattr", product.get("msgskuattr"));
            return body;
        });
    }

    /** The catalogue's product of this id; an unknown one is refused. */
    static JsonObject product(Catalogue catalogue, String mproid) throws ShopServer.ApiError {
        JsonObject product = catalogue.find("products", "mproid", mproid);
        if (product == null) {
            throw new ShopServer.ApiError("商品不存在");
        }
        return product;
    }

    private static int stock(JsonArray skus) {
        int stock = 0;
        for (JsonElement e : skus) {
            stock += e.getAsJsonObject().get("mskustocknum").getAsInt();
        }
        return stock;
    }

    /** The lowest (or highest) value of a field over the SKUs. */
    private static double range(JsonArray skus, String field, boolean max) {
        double value = skus.get(0).getAsJsonObject().get(field).getAsDouble();
        for (JsonElement e : skus) {
            double v = e.getAsJsonObject().get(field).getAsDouble();
            value = max ? Math.max(value, v) : Math.min(value, v);
        }
        return value;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** A product as the lists show it (ProductDataItem): its lowest SKU price, and list price struck. */
    static JsonObject item(Catalogue catalogue, JsonObject product) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"mproid", "mproname", "mprosalenum"}) {
            item.add(field, product.get(field));
        }
        JsonArray skus = product.getAsJsonArray("msgskulist");
        item.addProperty("mpromallprice", money(range(skus, "mskuprice", false)));
        item.addProperty("mproprice", money(range(skus, "mpromallprice", false)));
        item.addProperty("mpropic", catalogue.img(product.get("mpropic").getAsString()));
        return item;
    }

    static int number(String value) throws ShopServer.ApiError {
        try {
            int number = Integer.parseInt(value);
            if (number >= 0) {
                return number;
            }
        } catch (NumberFormatException e) {
            // refused below
        }
        throw new ShopServer.ApiError(2, "参数错误:" + value);
    }
}
