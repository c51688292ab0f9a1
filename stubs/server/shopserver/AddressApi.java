/*
 * Part of the shop server stand-in: ApiAuthorInfo's shipping addresses of the logged-in user
 * (list, add, edit, delete, default). At most one address of a user is the default one.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handler finds the caller through Users.require and works on that user's list from of, which
 * is made empty on first use and kept in the map from then on. Adds and edits go through checked,
 * which needs a receiver, a province and a street, and a phone of eleven digits that starts with 1
 * and then 3 to 9. It then binds the whole body to an Address. New ids come from one counter
 * shared by all users, and a user's first address always becomes the default.
 */
public class AddressApi {

    /** One address, with the field names of the app's AddressData. */
    public static class Address {
        public String shaddressid, shprovince, shcity, shcounty, shaddress, shpostcode, shman, shphone;
        public String shisdefault = "0";
    }

    private final Map<String, List<Address>> byUser = new HashMap<String, List<Address>>();
    private final Gson gson = new Gson();
    private int nextId = 1;

    public AddressApi(ShopServer server) {
        Users users = server.part(Users.class);
        server.on("ApiAuthorInfo.readShaddressinfo", call -> {
            JsonObject body = new JsonObject();
            body.add("msgchild", gson.toJsonTree(of(users.require(call).authorid)));
            return body;
        });
        server.on("ApiAuthorInfo.addShaddress", call -> {
            List<Address> list = of(users.require(call).authorid);
            Address address = checked(call);
            address.shaddressid = String.valueOf(nextId++);
            list.add(address);
            if ("1".equals(address.shisdefault) || list.size() == 1) {
                makeDefault(list, address);
            }
            JsonObject body = new JsonObject();
            body.addProperty("shaddressid", address.shaddressid);
            return body;
        });
        server.on("ApiAuthorInfo.editShaddress", call -> {
            List<Address> list = of(users.require(call).authorid);
            Address old = find(list, call.need("shaddressid"));
            Address address = checked(call);
            list.set(list.indexOf(old), address);
            if ("1".equals(address.shisdefault)) {
                makeDefault(list, address);
            }
            return null;
        });
        server.on("ApiAuthorInfo.shaddressDelete", call -> {
            List<Address> list = of(users.require(call).authorid);
            list.remove(find(list, call.need("shaddressid")));
            return null;
        });
        server.on("ApiAuthorInfo.setDefaultshaddress", call -> {
            List<Address> list = of(users.require(call).authorid);
            Address address = find(list, call.need("shaddressid"));
            if ("1".equals(call.need("shisdefault"))) {
                makeDefault(list, address);
            } else {
                address.shisdefault = "0";
            }
            return null;
        });
    }

    /** The addresses of a user (made empty on first use). */
    public synchronized List<Address> of(String authorid) {
        List<Address> list = byUser.get(authorid);
        if (list == null) {
            list = new ArrayList<Address>();
            byUser.put(authorid, list);
        }
        return list;
    }

    /** The user's default address, or null. */
    public Address defaultOf(String authorid) {
        for (Address address : of(authorid)) {
            if ("1".equals(address.shisdefault)) {
                return address;
            }
        }
        return null;
    }

    public Address find(List<Address> list, String shaddressid) throws ShopServer.ApiError {
        for (Address address : list) {
            if (address.shaddressid.equals(shaddressid)) {
                return address;
            }
        }
        throw new ShopServer.ApiError("收货地址不存在");
    }

    /** The address the app sent, refused without a receiver, a valid mobile number or a street. */
    private Address checked(ShopServer.Call call) throws ShopServer.ApiError {
        call.need("shman");
        if (!call.need("shphone").matches("1[3-9]\\d{9}")) {
            throw new ShopServer.ApiError("手机号码格式不正确");
        }
        call.need("shprovince");
        call.need("shaddress");
        return gson.fromJson(call.body(), Address.class);
    }

    private static void makeDefault(List<Address> list, Address address) {
        for (Address other : list) {
            other.shisdefault = other == address ? "1" : "0";
        }
    }
}
