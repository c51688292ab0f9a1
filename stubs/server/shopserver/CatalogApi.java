/*
 * Part of the shop server stand-in: browsing the seeded catalogue. ApiMallIndex (the home page and
 * its further products), ApiMallProdureType (the category tree), ApiMallSearch (top searches,
 * products by keyword or by category), ApiMallBrand and ApiMallShop (lists and their products).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers read the seeded lists from Catalogue, and each entry they rewrite is deep-copied first.
 * Image names then pass through img and relative links are prefixed with baseUrl, so the stored
 * lists stay as seeded. page takes at most display entries from index start on, so a start past
 * the end gives an empty array. The home page and showTuiProlist page the products sorted by
 * mprosalenum, highest first, and msgpage 1 gives indices 4 to 7. Category search builds a
 * child-to-parent map breadth-first and walks each product's type_id up that chain, so a product
 * matches its own category or any ancestor. The home page also lists the winners of revealed
 * OneBuyApi rounds, and readShopView asks CollectApi whether the caller collected the shop.
 */
public class CatalogApi {

    /** Products on the home page, and on each further page of it. */
    static final int HOME_PAGE_SIZE = 4;

    private final Catalogue catalogue;

    public CatalogApi(ShopServer server) {
        this.catalogue = server.part(Catalogue.class);

        server.on("ApiMallIndex.readMainIndex", call -> {
            JsonObject body = new JsonObject();
            JsonArray ads = new JsonArray();
            for (JsonElement e : catalogue.list("banners")) {
                JsonObject ad = e.getAsJsonObject().deepCopy();
                ad.addProperty("adpicurl", catalogue.img(ad.get("adpicurl").getAsString()));
                ad.addProperty("adlinkurl", server.baseUrl() + "/" + ad.get("adlinkurl").getAsString());
                ads.add(ad);
            }
            body.add("msgadlist", ads);
            JsonArray events = new JsonArray();
            for (JsonElement e : catalogue.list("events")) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("Square", catalogue.img(event.get("Square").getAsString()));
                event.addProperty("Rectangle", catalogue.img(event.get("Rectangle").getAsString()));
                events.add(event);
            }
            JsonObject eventdata = new JsonObject();
            eventdata.add("adList", events);
            body.add("eventdata", eventdata);
            JsonArray tfb = new JsonArray();
            for (JsonElement e : catalogue.list("tfblist")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("logo", catalogue.img(item.get("logo").getAsString()));
                String url = item.get("url").getAsString();
                if (url.startsWith("wap/")) {
                    item.addProperty("url", server.baseUrl() + "/" + url);
                }
                tfb.add(item);
            }
            JsonObject tfbdata = new JsonObject();
            tfbdata.add("tfblist", tfb);
            body.add("msgtfblist", tfbdata);
            JsonArray extend = new JsonArray();
            for (JsonElement e : catalogue.list("extendlist")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("logo", catalogue.img(item.get("logo").getAsString()));
                extend.add(item);
            }
            JsonObject extenddata = new JsonObject();
            extenddata.add("extendlist", extend);
            body.add("msgextendlist", extenddata);
            // the one-buy winners, of the rounds revealed
            JsonArray awards = new JsonArray();
            for (OneBuyApi.Round round : server.part(OneBuyApi.class).rounds.values()) {
                if (round.revealed()) {
                    JsonObject award = new JsonObject();
                    award.addProperty("fd_onebuylist_id", round.id);
                    award.addProperty("fd_onebuylist_name", round.goods.name);
                    award.addProperty("username", round.winner.username);
                    awards.add(award);
                }
            }
            body.add("awardlist", awards);
            JsonArray types = new JsonArray();
            for (JsonElement e : catalogue.list("categories")) {
                JsonObject category = e.getAsJsonObject();
                JsonObject type = new JsonObject();
                type.add("parent_id", category.get("type_id"));
                type.add("parent_name", category.get("type_name"));
                type.addProperty("parent_logo", catalogue.img(category.get("type_logo").getAsString()));
                types.add(type);
            }
            body.add("msgtypelist", types);
            JsonObject shops = new JsonObject();
            shops.addProperty("mshoptitle", "精选店铺");
            shops.add("mshoplist", page(catalogue.list("shops"), 0, Integer.MAX_VALUE, this::shopItem));
            body.add("msgmshoplist", shops);
            JsonObject brands = new JsonObject();
            brands.addProperty("brandtitle", "品牌特卖");
            brands.add("brandprolist", page(catalogue.list("brands"), 0, Integer.MAX_VALUE, this::brandItem));
            body.add("msgbrandlist", brands);
            JsonObject products = new JsonObject();
            products.add("topprolist", page(bestSelling(), 0, HOME_PAGE_SIZE, this::productItem));
            body.add("msgprolist", products);
            return body;
        });

        // the products after the home page's, a page of them for msgpage 1, 2, ...
        server.on("ApiMallIndex.showTuiProlist", call -> {
            int page = ProductApi.number(call.need("msgpage"));
            JsonObject body = new JsonObject();
            body.add("msgprolist", page(bestSelling(), page * HOME_PAGE_SIZE, HOME_PAGE_SIZE, this::productItem));
            return body;
        });

        server.on("ApiMallProdureType.getAllType", call -> {
            JsonArray typelist = new JsonArray();
            for (JsonElement e : catalogue.list("categories")) {
                typelist.add(withLogos(e.getAsJsonObject().deepCopy()));
            }
            JsonObject body = new JsonObject();
            body.add("typelist", typelist);
            return body;
        });

        server.on("ApiMallSearch.readTopSearchVal", call -> {
            JsonObject body = new JsonObject();
            body.add("msgkeylist", catalogue.list("topsearches").deepCopy());
            return body;
        });

        // keytype protypefid: the products of that category and the categories under it; else the
        // products whose name holds the key value
        server.on("ApiMallSearch.readSearchProdureList", call -> {
            String keyvalue = call.need("keyvalue");
            boolean byType = "protypefid".equals(call.opt("keytype"));
            Map<String, String> parents = parents();
            JsonArray found = new JsonArray();
            for (JsonElement e : catalogue.list("products")) {
                JsonObject product = e.getAsJsonObject();
                if (byType ? inCategory(product.get("type_id").getAsString(), keyvalue, parents)
                        : product.get("mproname").getAsString().toLowerCase().contains(keyvalue.toLowerCase())) {
                    found.add(product);
                }
            }
            return products(call, found);
        });

        server.on("ApiMallBrand.readBrandList", call -> {
            JsonArray brands = catalogue.list("brands");
            JsonObject body = new JsonObject();
            body.add("msgbrandlist", page(brands, ProductApi.number(call.need("msgstart")), ProductApi.number(call.need("msgdisplay")),
                    this::brandItem));
            body.addProperty("msgallnum", String.valueOf(brands.size()));
            return body;
        });

        server.on("ApiMallBrand.readBrandView", call -> {
            JsonObject brand = catalogue.find("brands", "mbrandid", call.need("mbrandid"));
            if (brand == null) {
                throw new ShopServer.ApiError("没有这个品牌");
            }
            JsonObject body = products(call, productsWhere("mbrandid", brand.get("mbrandid").getAsString()));
            for (String field : new String[] {"mbrandid", "mbrandname", "mbranddesc"}) {
                body.add(field, brand.get(field));
            }
            body.addProperty("mbrandlogo", catalogue.img(brand.get("mbrandlogo").getAsString()));
            body.addProperty("mbrandadpic", catalogue.img(brand.get("mbrandadpic").getAsString()));
            return body;
        });

        server.on("ApiMallShop.readShopList", call -> {
            JsonArray shops = catalogue.list("shops");
            JsonObject body = new JsonObject();
            body.add("msgshoplist", page(shops, ProductApi.number(call.need("msgstart")), ProductApi.number(call.need("msgdisplay")),
                    this::shopItem));
            body.addProperty("msgallnum", String.valueOf(shops.size()));
            return body;
        });

        server.on("ApiMallShop.readShopView", call -> {
            JsonObject shop = catalogue.find("shops", "mshopid", call.need("mshopid"));
            if (shop == null) {
                throw new ShopServer.ApiError("没有这个店铺");
            }
            JsonObject body = products(call, productsWhere("mshopid", shop.get("mshopid").getAsString()));
            for (String field : new String[] {"mshopid", "mshopname", "mshopdesc", "mshoptype", "mshoparea",
                    "mshopfuwu", "mshopjingying"}) {
                body.add(field, shop.get(field));
            }
            body.addProperty("mshoplogo", catalogue.img(shop.get("mshoplogo").getAsString()));
            body.addProperty("mshopadpic", catalogue.img(shop.get("mshopadpic").getAsString()));
            boolean collected = server.part(CollectApi.class).hasShop(call, shop.get("mshopid").getAsString());
            body.addProperty("mshopcollect", collected ? "1" : "0");
            return body;
        });
    }

    /** A page of products (msgstart, msgdisplay of the call) and their count. */
    private JsonObject products(ShopServer.Call call, JsonArray products) throws ShopServer.ApiError {
        JsonObject body = new JsonObject();
        body.add("msgprolist", page(products, ProductApi.number(call.need("msgstart")), ProductApi.number(call.need("msgdisplay")),
                this::productItem));
        body.addProperty("msgallnum", String.valueOf(products.size()));
        return body;
    }

    private JsonArray productsWhere(String field, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement e : catalogue.list("products")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                found.add(e);
            }
        }
        return found;
    }

    /** The products, most sold first. */
    private JsonArray bestSelling() {
        List<JsonElement> sorted = new ArrayList<JsonElement>();
        for (JsonElement e : catalogue.list("products")) {
            sorted.add(e);
        }
        sorted.sort((a, b) -> b.getAsJsonObject().get("mprosalenum").getAsInt()
                - a.getAsJsonObject().get("mprosalenum").getAsInt());
        JsonArray out = new JsonArray();
        sorted.forEach(out::add);
        return out;
    }

    private interface Item {
        JsonObject of(JsonObject entry);
    }

    private static JsonArray page(JsonArray all, int start, int display, Item item) {
        JsonArray page = new JsonArray();
        for (int i = start; i < all.size() && page.size() < display; i++) {
            page.add(item.of(all.get(i).getAsJsonObject()));
        }
        return page;
    }

    private JsonObject productItem(JsonObject product) {
        return ProductApi.item(catalogue, product);
    }

    private JsonObject shopItem(JsonObject shop) {
        JsonObject item = new JsonObject();
        item.addProperty("mshopid", shop.get("mshopid").getAsString());
        item.add("mshopname", shop.get("mshopname"));
        item.addProperty("mshoplogo", catalogue.img(shop.get("mshoplogo").getAsString()));
        item.add("mshoporder", shop.get("mshoporder"));
        return item;
    }

    private JsonObject brandItem(JsonObject brand) {
        JsonObject item = new JsonObject();
        item.add("mbrandid", brand.get("mbrandid"));
        item.add("mbrandname", brand.get("mbrandname"));
        item.addProperty("mbrandlogo", catalogue.img(brand.get("mbrandlogo").getAsString()));
        item.add("mbrandorder", brand.get("mbrandorder"));
        return item;
    }

    /** A category with the image addresses of it and its children. */
    private JsonObject withLogos(JsonObject category) {
        if (category.has("type_logo")) {
            category.addProperty("type_logo", catalogue.img(category.get("type_logo").getAsString()));
        }
        if (category.has("children")) {
            for (JsonElement child : category.getAsJsonArray("children")) {
                withLogos(child.getAsJsonObject());
            }
        }
        return category;
    }

    /** The parent of each category id. */
    private Map<String, String> parents() {
        Map<String, String> parents = new HashMap<String, String>();
        List<JsonElement> todo = new ArrayList<JsonElement>();
        catalogue.list("categories").forEach(todo::add);
        while (!todo.isEmpty()) {
            JsonObject category = todo.remove(0).getAsJsonObject();
            if (category.has("children")) {
                for (JsonElement child : category.getAsJsonArray("children")) {
                    parents.put(child.getAsJsonObject().get("type_id").getAsString(), category.get("type_id").getAsString());
                    todo.add(child);
                }
            }
        }
        return parents;
    }

    private static boolean inCategory(String typeId, String categoryId, Map<String, String> parents) {
        for (String id = typeId; id != null; id = parents.get(id)) {
            if (id.equals(categoryId)) {
                return true;
            }
        }
        return false;
    }
}
