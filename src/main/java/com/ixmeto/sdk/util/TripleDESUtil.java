/*
 * Triple DES in CBC mode with PKCS5 padding, with keys and IVs given as strings and turned into
 * UTF-8 bytes. encrypt returns Base64 and decrypt expects Base64. Any failure prints "error" and
 * returns null instead of throwing, so callers must check for null.
 */
package com.ixmeto.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TripleDESUtil {
    private final static String type = "DESede";
    private final static String mode = "CBC";
    private final static String padding = "PKCS5Padding";
    private static final Charset charset = Charset.forName("UTF-8");
    private static final String result = String.format("%s/%s/%s", type, mode, padding);

    public static String encrypt(String desKey, String iv, String data) {
        try {
            byte[] dataBytes = data.getBytes(charset);
            // The IV must be exactly 8 UTF-8 bytes, the DESede block size, or cipher init throws
            // and null is returned.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
            // DESedeKeySpec uses the first 24 key bytes and throws if there are fewer.
            DESedeKeySpec desedeKeySpec = new DESedeKeySpec(desKey.getBytes(charset));
            SecretKey keyFactory = SecretKeyFactory.getInstance(type).generateSecret(desedeKeySpec);
            Cipher cipher = Cipher.getInstance(result);
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory, ivParameterSpec);
            // DEFAULT inserts line breaks about every 76 characters; decrypt's DEFAULT decoding
            // accepts them.
            return Base64.encodeToString(cipher.doFinal(dataBytes), Base64.DEFAULT);
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    public static String decrypt(String desKey, String iv, String data) {
        try {
            byte[] converData = Base64.decode(data, Base64.DEFAULT);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes(charset));
            DESedeKeySpec desedeKeySpec = new DESedeKeySpec(desKey.getBytes(charset));
            SecretKey keyFactory = SecretKeyFactory.getInstance(type).generateSecret(desedeKeySpec);
            Cipher cipher = Cipher.getInstance(result);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory, ivParameterSpec);
            // A wrong key or IV usually fails the padding check here and yields null, though it
            // can sometimes return garbled text instead.
            byte[] decode = cipher.doFinal(converData);

            return new String(decode, charset);
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }
}
