/*
 * Part of the shop server stand-in: ApiMallInfo, the shop's information texts (the app rules of
 * the catalogue data) and the newest app version (checkAppVersion compares the app's with it).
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
        server.on("ApiMallInfo.checkAppVersion", call -> {
            JsonObject latest = catalogue.find("appversions", "apptype", call.need("apptype"));
            if (latest == null || !newer(latest.get("appversion").getAsString(), call.need("appversion"))) {
                throw new ShopServer.ApiError("当前已是最新版本");
            }
            JsonObject body = new JsonObject();
            body.addProperty("appnewcontent", latest.get("appnewcontent").getAsString());
            body.addProperty("appdownurl", server.baseUrl() + latest.get("appdownurl").getAsString());
            return body;
        });
    }

    /** Whether dotted version a is after b ("1.10" after "1.9"). */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.parseInt(i < x.length ? x[i] : "0") - Integer.parseInt(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }
}
