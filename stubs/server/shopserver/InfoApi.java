/*
 * Part of the shop server stand-in: ApiMallInfo, the shop's information texts (the app rules of
 * the catalogue data).
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class InfoApi {

    public InfoApi(ShopServer server) {
        Catalogue catalogue = server.part(Catalogue.class);
        server.on("ApiMallInfo.readAppruleList", call -> {
            JsonObject rule = catalogue.find("apprules", "appruleid", call.need("appruleid"));
            if (rule == null) {
                throw new ShopServer.ApiError("没有这条协议");
            }
            JsonArray msgchild = new JsonArray();
            msgchild.add(rule);
            JsonObject body = new JsonObject();
            body.add("msgchild", msgchild);
            return body;
        });
    }
}
