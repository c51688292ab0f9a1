/*
 * Part of the shop server stand-in: ApiMallProdure, the product lists of the seeded catalogue.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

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
    }

    /** A product as the lists show it (ProductDataItem). */
    static JsonObject item(Catalogue catalogue, JsonObject product) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"mproid", "mproname", "mpromallprice", "mproprice", "mprosalenum"}) {
            item.add(field, product.get(field));
        }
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
