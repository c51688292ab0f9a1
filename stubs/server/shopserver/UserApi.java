/*
 * Part of the shop server stand-in: the account calls (ApiMallSMS.getSmsCode, ApiCheckAuthor
 * authorReg, authorLogin, forgetPwdModify) over the Users part.
 */
package shopserver;

import com.google.gson.JsonObject;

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
    }

    /** What the app keeps of a logged-in user (AuthorReqResponseBody, LoginStatus). */
    private static JsonObject author(Users.User user) {
        JsonObject body = new JsonObject();
        body.addProperty("authorid", user.authorid);
        body.addProperty("realname", user.realname);
        body.addProperty("logo", user.logo);
        return body;
    }
}
