/*
 * Part of the shop server stand-in: the banks it knows and each user's bound bank cards
 * (ApiAuthorBankCard readBankList, readKuaibkcardLists, AddKuaibkcard, DeleteKuaibkcard).
 * Binding a card is kept in memory; nothing is checked with a bank.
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
 * The bank list is a fixed table of four entries, and each entry's id is also sent as its bankno.
 * Cards are plain JsonObjects kept per user and made empty on first use. Adding a card checks the
 * bank, a number of 13 to 19 digits, and duplicates among that user's own cards only. It needs the
 * holder fields, plus CVV and expiry when the type is creditcard. A card with bkcardisdefault "1"
 * goes first in the list and any other goes last. Ids come from one counter shared by all users.
 */
public class BankCardApi {

    /** bankid, bankname; the bank's logo code is its id. */
    private static final String[][] BANKS = {{"1", "工商银行"}, {"2", "农业银行"}, {"3", "中国银行"}, {"4", "建设银行"}};

    private final Map<String, List<JsonObject>> cards = new HashMap<String, List<JsonObject>>();
    private int nextId = 1;

    public BankCardApi(ShopServer server) {
        Users users = server.part(Users.class);
        server.on("ApiAuthorBankCard.readBankList", call -> {
            JsonArray list = new JsonArray();
            for (String[] bank : BANKS) {
                JsonObject item = new JsonObject();
                item.addProperty("bankid", bank[0]);
                item.addProperty("bankname", bank[1]);
                item.addProperty("bankno", bank[0]);
                list.add(item);
            }
            JsonObject body = new JsonObject();
            body.add("msgbanklist", list);
            return body;
        });
        server.on("ApiAuthorBankCard.readKuaibkcardLists", call -> {
            JsonArray list = new JsonArray();
            for (JsonObject card : cardsOf(users.require(call).authorid)) {
                list.add(card);
            }
            JsonObject body = new JsonObject();
            body.add("msgbkcardlist", list);
            return body;
        });
        server.on("ApiAuthorBankCard.AddKuaibkcard", call -> add(users.require(call).authorid, call));
        server.on("ApiAuthorBankCard.DeleteKuaibkcard", call -> {
            String id = call.need("bkcardid");
            if (!cardsOf(users.require(call).authorid).removeIf(c -> c.get("bkcardid").getAsString().equals(id))) {
                throw new ShopServer.ApiError("银行卡不存在");
            }
            return message("解除绑定成功");
        });
    }

    /** The cards a user has bound, the default one first. */
    public synchronized List<JsonObject> cardsOf(String authorid) {
        List<JsonObject> list = cards.get(authorid);
        if (list == null) {
            list = new ArrayList<JsonObject>();
            cards.put(authorid, list);
        }
        return list;
    }

    /** The user's card of this number, or null. */
    public JsonObject card(String authorid, String bkcardno) {
        for (JsonObject card : cardsOf(authorid)) {
            if (card.get("bkcardno").getAsString().equals(bkcardno)) {
                return card;
            }
        }
        return null;
    }

    private synchronized JsonObject add(String authorid, ShopServer.Call call) throws ShopServer.ApiError {
        String no = call.need("bkcardno");
        String type = call.need("bkcardcardtype");
        String[] bank = null;
        for (String[] b : BANKS) {
            if (b[0].equals(call.opt("bkcardbankid"))) {
                bank = b;
            }
        }
        if (bank == null) {
            throw new ShopServer.ApiError("请选择开户银行");
        }
        if (!no.matches("\\d{13,19}")) {
            throw new ShopServer.ApiError("卡号格式不正确");
        }
        if (card(authorid, no) != null) {
            throw new ShopServer.ApiError("该银行卡已绑定");
        }
        JsonObject card = new JsonObject();
        card.addProperty("bkcardid", String.valueOf(nextId++));
        card.addProperty("bkcardbankid", bank[0]);
        card.addProperty("bkcardbank", bank[1]);
        card.addProperty("bkcardbanklogo", bank[0]);
        card.addProperty("banklogo", "");
        card.addProperty("bkcardno", no);
        card.addProperty("bkcardcardtype", type);
        for (String field : new String[] {"bkcardbankman", "bkcardidcard", "bkcardbankphone"}) {
            card.addProperty(field, call.need(field));
        }
        if ("creditcard".equals(type)) {
            for (String field : new String[] {"bkcardcvv", "bkcardyxmonth", "bkcardyxyear"}) {
                card.addProperty(field, call.need(field));
            }
        }
        card.addProperty("proving", 1);
        if ("1".equals(call.opt("bkcardisdefault"))) {
            cardsOf(authorid).add(0, card);
        } else {
            cardsOf(authorid).add(card);
        }
        return message("添加成功");
    }

    static JsonObject message(String text) {
        JsonObject body = new JsonObject();
        body.addProperty("message", text);
        return body;
    }
}
