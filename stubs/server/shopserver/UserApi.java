/*
 * Part of the shop server stand-in: the account calls (ApiMallSMS.getSmsCode, ApiCheckAuthor
 * authorReg, authorLogin, forgetPwdModify) over the Users part, and the me tab's panel
 * (ApiMallIndex.authorPanelInfo), counted from the other parts' state.
 */
package shopserver;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserApi {

    public UserApi(ShopServer server) {
        Users users = server.part(Users.class);
        server.on("ApiMallSMS.getSmsCode", call -> {
            Users.Sms sms = users.issue(call.need("aumobile"), call.need("smstype"));
            JsonObject body = new JsonObject();
            body.addProperty("SMScode", sms.code);
            body.addProperty("SMSKEY", sms.key);
            return body;
        });
        server.on("ApiCheckAuthor.authorReg", call -> {
            String mobile = call.need("aumobile");
            users.useKey(call.need("SMSKEY"), mobile, "reg");
            return author(users.add(mobile, call.need("aupassword")));
        });
        server.on("ApiCheckAuthor.authorLogin", call ->
                author(users.login(call.need("aumobile"), call.need("aupwd"))));
        server.on("ApiCheckAuthor.forgetPwdModify", call -> {
            String mobile = call.need("aumobile");
            users.useKey(call.need("tokenkey"), mobile, "findpwd");
            users.setPassword(users.find(mobile), call.need("aunewpwd"));
            return new JsonObject();
        });
        server.on("ApiMallIndex.authorPanelInfo", call -> {
            Users.User user = users.of(call);
            return panel(server, user == null ? "" : user.authorid); // a guest's panel counts nothing
        });
    }

    /** The me tab's counts of the user ("" for a guest): orders by state, one-buy records, collections, balance, addresses. */
    private static JsonObject panel(ShopServer server, String authorid) {
        int waitpay = 0;
        Map<String, Integer> states = new HashMap<String, Integer>();
        OrderApi orders = server.part(OrderApi.class);
        synchronized (orders) {
            for (OrderApi.Order order : orders.orders) {
                if (!order.authorid.equals(authorid)) {
                    continue;
                }
                if ("0".equals(order.morderpaystate)) {
                    waitpay++;
                }
                for (OrderApi.ShopOrder shop : order.shops) {
                    states.merge(shop.mshopordstate, 1, Integer::sum);
                }
            }
        }
        Set<OneBuyApi.Round> joined = new HashSet<OneBuyApi.Round>();
        int awards = 0;
        int posts = 0;
        OneBuyApi onebuy = server.part(OneBuyApi.class);
        synchronized (onebuy) {
            for (OneBuyApi.Join join : onebuy.joins) {
                if (join.authorid.equals(authorid)) {
                    joined.add(join.round);
                }
            }
            for (OneBuyApi.Round round : onebuy.rounds.values()) {
                if (round.winner != null && round.winner.authorid.equals(authorid)) {
                    awards++;
                    posts += round.posted ? 1 : 0;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("waitpaynum", waitpay);
        body.addProperty("waitoutnum", states.getOrDefault("2", 0));
        body.addProperty("waitovernum", states.getOrDefault("3", 0));
        int complete = 0;
        for (String state : OrderApi.FINISHED) {
            complete += states.getOrDefault(state, 0);
        }
        body.addProperty("completenum", complete);
        body.addProperty("onebuycount", joined.size());
        body.addProperty("awardcount", awards);
        body.addProperty("postcount", posts);
        body.addProperty("mprocollectnum", server.part(CollectApi.class).productCount(authorid));
        body.addProperty("mshopcollectnum", server.part(CollectApi.class).shopCount(authorid));
        body.addProperty("wallet", server.part(WalletApi.class).balance(authorid));
        body.addProperty("noaddress", server.part(AddressApi.class).of(authorid).isEmpty() ? 1 : 0);
        body.addProperty("memberrank", "普通会员");
        return body;
    }

    /** What the app keeps of a logged-in user (AuthorReqResponseBody, LoginStatus). */
    private static JsonObject author(Users.User user) {
        JsonObject body = new JsonObject();
        body.addProperty("authorid", user.authorid);
        body.addProperty("realname", ""); // no real names are kept
        body.addProperty("logo", user.logo);
        return body;
    }
}
