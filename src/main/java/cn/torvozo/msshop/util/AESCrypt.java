/*
 * Turns a Base64 ciphertext and a passphrase back into UTF-8 text; the key is derived again on
 * every call, so nothing is kept between calls.
 */
package cn.torvozo.msshop.util;

import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密 (打开图速贷应用时交给它的账号信息所用的编码): 密钥为口令的 SHA-256, AES/CBC/PKCS5Padding, 全零向量, 密文 Base64
 */
public class AESCrypt {

    public static String decrypt(String password, String base64Text) throws Exception {
        // The 32-byte SHA-256 digest makes this an AES-256 key.
        byte[] key = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // Malformed Base64, a padding failure or a cipher error propagates as an exception rather
        // than a null result.
        return new String(cipher.doFinal(Base64.decode(base64Text, Base64.NO_WRAP)), "UTF-8");
    }
}
