/*
 * Part of the shop server stand-in: each user's wallet (ApiWalletExpense getWalletInfo,
 * checkAuthorExtend). A balance and a pay password are given only by a test's own call
 * (setBalance, setPayPassword); nothing is ever paid from the wallet (see PayApi).
 */
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class WalletApi {

    private final Map<String, Double> balances = new HashMap<String, Double>();
    private final Map<String, String> payPasswords = new HashMap<String, String>();

    public WalletApi(ShopServer server) {
        Users users = server.part(Users.class);
        server.on("ApiWalletExpense.getWalletInfo", call -> {
            JsonObject body = new JsonObject();
            body.addProperty("money", balance(users.require(call).authorid));
            return body;
        });
        server.on("ApiWalletExpense.checkAuthorExtend", call -> {
            if (payPassword(users.require(call).authorid) == null) {
                throw new ShopServer.ApiError("您还没有设置支付密码");
            }
            return new JsonObject();
        });
    }

    public synchronized void setBalance(String authorid, double money) {
        balances.put(authorid, money);
    }

    public synchronized double balance(String authorid) {
        Double money = balances.get(authorid);
        return money == null ? 0 : money;
    }

    public synchronized void setPayPassword(String authorid, String password) {
        payPasswords.put(authorid, password);
    }

    synchronized String payPassword(String authorid) {
        return payPasswords.get(authorid);
    }

    /**
     * Refuses a pay password that is not the user's: pwdcode is the typed password as the
     * app's secure field sends it (hex of AES/ECB/PKCS5Padding, key = pwdsecurity's first 16 bytes).
     */
    void checkPayPassword(String authorid, String pwdcode, String pwdsecurity) throws ShopServer.ApiError {
        String typed;
        try {
            byte[] key = Arrays.copyOf(pwdsecurity.getBytes(StandardCharsets.UTF_8), 16);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            byte[] code = new byte[pwdcode.length() / 2];
            for (int i = 0; i < code.length; i++) {
                code[i] = (byte) Integer.parseInt(pwdcode.substring(2 * i, 2 * i + 2), 16);
            }
            typed = new String(cipher.doFinal(code), StandardCharsets.UTF_8);
        } catch (Exception e) {
            typed = null;
        }
        String password = payPassword(authorid);
        if (password == null || !password.equals(typed)) {
            throw new ShopServer.ApiError("支付密码错误");
        }
    }
}
