/*
 * Part of the shop server stand-in: each user's collected products and shops (ApiMallProdure.
 * EditProdureCollect, ApiMallShop.EditShopCollect, ApiAuthorInfo.mproCollectList/mshopCollectList),
 * newest first, over the seeded catalogue.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectApi {

    private final Map<String, List<String>> products = new HashMap<String, List<String>>();
    private final Map<String, List<String>> shops = new HashMap<String, List<String>>();
    private final Users users;

    public CollectApi(ShopServer server) {
        Catalogue catalogue = server.part(Catalogue.class);
        users = server.part(Users.class);
        server.on("ApiMallProdure.EditProdureCollect", call -> {
            String mproid = ProductApi.product(catalogue, call.need("mproid")).get("mproid").getAsString();
            edit(products, call, mproid);
            return null;
        });
        server.on("ApiMallShop.EditShopCollect", call -> {
            if (catalogue.find("shops", "mshopid", call.need("mshopid")) == null) {
                throw new ShopServer.ApiError("店铺不存在");
            }
            edit(shops, call, call.need("mshopid"));
            return null;
        });
        server.on("ApiAuthorInfo.mproCollectList", call -> {
            JsonArray list = new JsonArray();
            for (String id : of(products, users.require(call).authorid)) {
                list.add(ProductApi.item(catalogue, catalogue.find("products", "mproid", id)));
            }
            JsonObject body = new JsonObject();
            body.add("msgprolist", list);
            return body;
        });
        server.on("ApiAuthorInfo.mshopCollectList", call -> {
            JsonArray list = new JsonArray();
            for (String id : of(shops, users.require(call).authorid)) {
                JsonObject shop = catalogue.find("shops", "mshopid", id).deepCopy();
                shop.addProperty("mshoplogo", catalogue.img(shop.get("mshoplogo").getAsString()));
                list.add(shop);
            }
            JsonObject body = new JsonObject();
            body.add("msgshoplist", list);
            return body;
        });
    }

    /** Whether the user of the call has collected the product (false for a guest). */
    public boolean hasProduct(ShopServer.Call call, JsonObject product) {
        Users.User user = users.of(call);
        return user != null && of(products, user.authorid).contains(product.get("mproid").getAsString());
    }

    /** How many products the user has collected. */
    public int productCount(String authorid) {
        return of(products, authorid).size();
    }

    /** How many shops the user has collected. */
    public int shopCount(String authorid) {
        return of(shops, authorid).size();
    }

    /** Whether the user of the call has collected the shop (false for a guest). */
    public boolean hasShop(ShopServer.Call call, String mshopid) {
        Users.User user = users.of(call);
        return user != null && of(shops, user.authorid).contains(mshopid);
    }

    /** ifcollect "yes" collects (again on top), "no" removes. */
    private void edit(Map<String, List<String>> collections, ShopServer.Call call, String id) throws ShopServer.ApiError {
        List<String> ids = of(collections, users.require(call).authorid);
        String ifcollect = call.need("ifcollect");
        if (!"yes".equals(ifcollect) && !"no".equals(ifcollect)) {
            throw new ShopServer.ApiError(2, "参数错误:" + ifcollect);
        }
        ids.remove(id);
        if ("yes".equals(ifcollect)) {
            ids.add(0, id);
        }
    }

    private static List<String> of(Map<String, List<String>> collections, String authorid) {
        List<String> ids = collections.get(authorid);
        if (ids == null) {
            ids = new ArrayList<String>();
            collections.put(authorid, ids);
        }
        return ids;
    }
}
