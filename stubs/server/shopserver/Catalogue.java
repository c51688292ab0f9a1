/*
 * Part of the shop server stand-in: the seeded catalogue (categories with their children, brands,
 * shops, products with SKUs, app rules), read once from catalogue.json beside this file. Field
 * names are those the app's beans read; images are named and served as baseUrl/img/<name>.png.
 */
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Catalogue {

    private final ShopServer server;
    private final JsonObject data;

    public Catalogue(ShopServer server) throws IOException {
        this.server = server;
        data = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("stubs/server/shopserver/catalogue.json")), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** One list of the data file: categories, brands, shops, products, apprules. */
    public JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    /** One section of the data file that is an object (onebuy). */
    public JsonObject section(String name) {
        return data.getAsJsonObject(name);
    }

    /** The entry of a list whose idField is id, or null. */
    public JsonObject find(String name, String idField, String id) {
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(idField) && o.get(idField).getAsString().equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** The SKU mskuid of product mproid, or null. */
    public JsonObject sku(String mproid, String mskuid) {
        JsonObject product = find("products", "mproid", mproid);
        if (product != null) {
            for (JsonElement e : product.getAsJsonArray("msgskulist")) {
                if (e.getAsJsonObject().get("mskuid").getAsString().equals(mskuid)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The address the server serves an image name at. */
    public String img(String name) {
        return server.baseUrl() + "/img/" + name + ".png";
    }
}
