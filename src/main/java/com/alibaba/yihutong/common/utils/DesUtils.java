/*
 * Encrypts bytes with DES in ECB mode with PKCS7 padding and returns the result Base64-encoded on
 * one line. The key string's bytes go through DESKeySpec, which uses the first eight bytes and
 * rejects shorter keys. Any failure, including a short key or a missing provider, makes encrypt
 * return null.
 */
package com.alibaba.yihutong.common.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtils {

	private static final String ALGORITHM = "DES";
	private static final String TRANSFORMATION = "DES/ECB/PKCS7Padding";
	private static final String IV = "01020304";
	public static final String DEFAULT_KEY = "YOUR_DES_KEY";

	public static String encryptText(String key, String text) {
		// String.getBytes uses the platform default charset, so the bytes for non-ASCII text
		// depend on that default.
		return encrypt(key, text.getBytes());
	}

	/**
	 * @param key : key
	 * @param src : bytes
	 * @return 加密失败返回 null
	 */
	public static String encrypt(String key, byte[] src) {
		try {
			// 函数实例化
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			// IV 未被使用，ECB 模式不需要
			IvParameterSpec iv = new IvParameterSpec(IV.getBytes());

			cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));

			byte[] result = cipher.doFinal(src);

			// NO_WRAP leaves out line breaks, so the result is a single line.
			return Base64.encodeToString(result, Base64.NO_WRAP);
		} catch (Exception e) {
		}

		return null;
	}

	// 生成key
	private static Key buildKey(String key) throws Exception {
		// 创建DES密钥规范对象
		DESKeySpec keySpec = new DESKeySpec(key.getBytes());
		// 指定的算法名称 不区分大小写
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);

		return keyFactory.generateSecret(keySpec);
	}
}
