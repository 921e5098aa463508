/*
 * RSA helpers that take Base64 key strings and use RSA/ECB/PKCS1Padding. Public-key encryption
 * returns Base64 text that is then URL-encoded, while private-key decryption takes plain Base64
 * and returns UTF-8 text. Both parse keys with KeyFactory, choosing the provider by API level.
 */
package com.ixmeto.sdk.util;

import android.os.Build;
import android.util.Base64;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtil {

    private static RSAUtil ourInstance = new RSAUtil();

    public static String decryptByPrivateKey(String key, String data) throws Exception {
        PrivateKey privateKey = getPrivateKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // Expects plain Base64. Output from encryptByPublicKey must be URL-decoded first, because
        // its '+', '/' and '=' come back percent-escaped.
        byte[] output = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));

        return new String(output, "UTF-8");
    }

    public static String encryptByPublicKey(String key, String data) throws Exception {

        PublicKey publicKey = getPublicKey(key);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // PKCS1 padding limits the data to the key size in bytes minus 11, e.g. 117 bytes for a
        // 1024-bit key; longer input makes doFinal throw. NO_WRAP keeps the text on one line
        // before URL encoding.
        String str = Base64.encodeToString(cipher.doFinal(data.getBytes()), Base64.NO_WRAP);
        try {
            str = URLEncoder.encode(str, "UTF-8");
        } catch (Exception ex) {
            ex.getMessage();
        }

        return str;
    }

    private static PrivateKey getPrivateKey(String key) throws Exception {

        // The key must be the Base64 of a PKCS#8 structure with no PEM header lines; otherwise
        // decode or generatePrivate throws.
        byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory;
        // From API 28 the default provider is used; below that, the provider named "BC" is
        // requested explicitly.
        if (Build.VERSION.SDK_INT >= 28) {
            keyFactory = KeyFactory.getInstance("RSA");
        } else {
            keyFactory = KeyFactory.getInstance("RSA", "BC");
        }
        return keyFactory.generatePrivate(keySpec);
    }

    private static PublicKey getPublicKey(String key) throws Exception {

        byte[] keyBytes = Base64.decode(key, Base64.NO_WRAP);

        // The key must be the Base64 of an X.509 SubjectPublicKeyInfo structure.
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory;
        if (Build.VERSION.SDK_INT >= 28) {
            keyFactory = KeyFactory.getInstance("RSA");
        } else {
            keyFactory = KeyFactory.getInstance("RSA", "BC");
        }
        return keyFactory.generatePublic(keySpec);
    }

    public static RSAUtil getInstance() {
        return ourInstance;
    }

}
