/*
 * Symmetric scheme: encrypt applies the XOR and then Base64-encodes, while decrypt Base64-decodes
 * and then applies the same XOR, so decrypt(encrypt(s, k), k) returns s when the same index is
 * used.
 */
package cn.torvozo.msshop.logic.net.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * 报文和 req_token 的加密: 0-9 的密钥索引选出一把密钥, 明文的 UTF-8 字节与之异或后以 Base64 传输.
 * 索引放在密文前一位发给对方, 对方用同一索引解密.
 */
public class EncryptUtil {

	private static final Random sRandom = new Random();

	/** 随机选一个密钥索引 (0-9) */
	public static int createRandomkeySort() {
		return sRandom.nextInt(10);
	}

	public static String encrypt(String text, int index) {
		try {
			return Base64.encodeToString(xor(text.getBytes("UTF-8"), index), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text, int index) {
		try {
			return new String(xor(Base64.decode(text, Base64.DEFAULT), index), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] xor(byte[] data, int index) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key byte depends on the index and on the position modulo 16, so the pattern
			// repeats every 16 bytes; the int result is cut down to a byte when it is assigned.
			out[i] = (byte) (data[i] ^ (31 * (index + 1) + 7 * (i % 16)));
		}
		return out;
	}
}
