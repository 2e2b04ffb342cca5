package com.jalnoren.bbmodule.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 编码：Base64(广告统计文件的行格式)，以及用sk作密钥的encode
 */
public class BBCodeC {

	/** encode的密钥 */
	public static String sk = "";

	/**
	 * 与sk逐字节异或后Base64
	 */
	public static String encode(String value) {
		byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
		byte[] key = sk.getBytes(StandardCharsets.UTF_8);
		// An empty key leaves the bytes unchanged and avoids a modulo by zero. The key repeats, so
		// byte 5 with a 3-byte key uses key[2].
		for (int i = 0; key.length > 0 && i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ key[i % key.length]);
		}
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static String encodeBase64(String value) {
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeBase64(String value) {
		return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
	}
}
