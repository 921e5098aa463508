/*
 * Encrypts bytes or a string with DES under a key made from a password and returns the ciphertext
 * as single-line Base64, or null if any step throws. encryptString converts its text with the
 * platform default charset and hands it to encryptBytes, which builds the key through
 * createDesKey.
 */
package com.alibaba.yihutong.common.utils;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

    public static String encryptBytes(String password, byte[] sha1) {
        try {
            Cipher encryptCipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            IvParameterSpec iv = new IvParameterSpec("01020304".getBytes());
            encryptCipher.init(Cipher.ENCRYPT_MODE, createDesKey(password));
            String x = Base64.encodeToString(encryptCipher.doFinal(sha1), Base64.NO_WRAP);
            return x;
        } catch (Exception e) {
            return null;
        }
    }

    private static Key createDesKey(String password) throws Exception {
        // DESKeySpec uses the first 8 bytes of the password's default-charset encoding, and a
        // shorter password throws, which encryptBytes turns into null.
        DESKeySpec desKeySpec = new DESKeySpec(password.getBytes());
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
        Key secretKey = keyFactory.generateSecret(desKeySpec);
        return secretKey;
    }

    public static String encryptString(String password, String sha1) {
        return encryptBytes(password, sha1.getBytes());
    }
}
