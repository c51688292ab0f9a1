/*
 * Part of the shop server stand-in: ApiKuaiDiinfo, the express companies each shop ships with
 * (the "expresses" of the catalogue data).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class ExpressApi {

    public ExpressApi(ShopServer server) {
        Catalogue catalogue = server.part(Catalogue.class);
        server.on("ApiKuaiDiinfo.readKuaiDicmpList", call -> {
            String mshopid = call.need("mshopid");
            if (catalogue.find("shops", "mshopid", mshopid) == null) {
                throw new ShopServer.ApiError("没有这家店铺");
            }
            JsonArray msgkdlist = new JsonArray();
            for (JsonElement e : catalogue.list("expresses")) {
                JsonObject express = e.getAsJsonObject().deepCopy();
                if (express.remove("mshopid").getAsString().equals(mshopid)) {
                    express.addProperty("comlogo", catalogue.img(express.get("comlogo").getAsString()));
                    msgkdlist.add(express);
                }
            }
            JsonObject body = new JsonObject();
            body.add("msgkdlist", msgkdlist);
            return body;
        });
    }
}
