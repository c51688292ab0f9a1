package cn.torvozo.msshop.util;

/**
 * 打开图速贷应用时 AESCrypt 所用的口令. The agreed value is not in this code: it stays a placeholder, like the
 * app ids of the outside SDKs.
 */
public class AESInfo {

    private static final String PASSWORD = "YOUR_TFB_AES_PASSWORD";

    public String getPassword() {
        return PASSWORD;
    }
}
