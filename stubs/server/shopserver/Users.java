/*
 * Part of the shop server stand-in: the shop's users, kept in memory; the SMS codes it issues (no
 * SMS is sent: the code goes back in the reply, as the app expects, and a test may read it here);
 * the logged-in user of a call (channelinfo.authorid).
 */
package shopserver;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Users {

    /** One registered user. */
    public static class User {
        public final String authorid;
        public final String mobile;
        String password;
        public final String logo;

        User(String authorid, String mobile, String password, String logo) {
            this.authorid = authorid;
            this.mobile = mobile;
            this.password = password;
            this.logo = logo;
        }
    }

    /** An issued SMS code and its key, good for one register or password reset of one number. */
    static class Sms {
        final String mobile;
        final String type;
        final String code;
        final String key;

        Sms(String mobile, String type, String code, String key) {
            this.mobile = mobile;
            this.type = type;
            this.code = code;
            this.key = key;
        }
    }

    private final Map<String, User> byMobile = new HashMap<String, User>();
    private final Map<String, User> byId = new HashMap<String, User>();
    private final Map<String, Sms> smsByKey = new HashMap<String, Sms>();
    private final Map<String, String> lastCode = new HashMap<String, String>();
    private final Random random = new Random();
    private final ShopServer server;
    private int nextId = 10001;

    public Users(ShopServer server) {
        this.server = server;
    }

    /** Registers a user (as authorReg does); a number already taken is refused. */
    public synchronized User add(String mobile, String password) throws ShopServer.ApiError {
        if (byMobile.containsKey(mobile)) {
            throw new ShopServer.ApiError("该手机号码已注册");
        }
        String authorid = String.valueOf(nextId++);
        User user = new User(authorid, mobile, password, server.baseUrl() + "/img/avatar" + authorid + ".png");
        byMobile.put(mobile, user);
        byId.put(user.authorid, user);
        return user;
    }

    public synchronized User find(String mobile) {
        return byMobile.get(mobile);
    }

    /** The logged-in user of a call, or null for a guest. */
    public synchronized User of(ShopServer.Call call) {
        return byId.get(call.authorid);
    }

    /** The logged-in user of a call; a guest is refused. */
    public User require(ShopServer.Call call) throws ShopServer.ApiError {
        User user = of(call);
        if (user == null) {
            throw new ShopServer.ApiError(5, "请先登录");
        }
        return user;
    }

    /** The last SMS code sent to a number (what the user reads on the phone). */
    public synchronized String smsCode(String mobile) {
        return lastCode.get(mobile);
    }

    synchronized User login(String mobile, String password) throws ShopServer.ApiError {
        User user = byMobile.get(mobile);
        if (user == null) {
            throw new ShopServer.ApiError("该手机号码未注册");
        }
        if (!user.password.equals(password)) {
            throw new ShopServer.ApiError("密码错误");
        }
        return user;
    }

    /** Issues a code for "reg" (a new number) or "findpwd" (a registered one). */
    synchronized Sms issue(String mobile, String type) throws ShopServer.ApiError {
        if (!mobile.matches("1[3-9]\\d{9}")) {
            throw new ShopServer.ApiError("手机号码格式不正确");
        }
        if ("reg".equals(type) && byMobile.containsKey(mobile)) {
            throw new ShopServer.ApiError("该手机号码已注册");
        }
        if ("findpwd".equals(type) && !byMobile.containsKey(mobile)) {
            throw new ShopServer.ApiError("该手机号码未注册");
        }
        Sms sms = new Sms(mobile, type, String.format("%06d", random.nextInt(1000000)),
                Long.toHexString(random.nextLong()));
        smsByKey.put(sms.key, sms);
        lastCode.put(mobile, sms.code);
        return sms;
    }

    /** Takes the key of an issued code for this number and purpose (once). */
    synchronized void useKey(String key, String mobile, String type) throws ShopServer.ApiError {
        Sms sms = smsByKey.get(key);
        if (sms == null || !sms.mobile.equals(mobile) || !sms.type.equals(type)) {
            throw new ShopServer.ApiError("验证码已失效，请重新获取");
        }
        smsByKey.remove(key);
    }

    synchronized void setPassword(User user, String password) {
        user.password = password;
    }
}
