/*
 * Hashes the running app's first signing certificate with MD5 or SHA-256 and renders the digest as
 * lowercase hex; DocPay sends the SHA-256 form with each payment intent. Failures yield an empty
 * string rather than an exception.
 */
package com.mo.doc.pay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {

    /**
     * 获取应用签名的MD5值
     */
    public static String getMD5Sign(Context context){
        String packageName = context.getPackageName();
        String sign = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first certificate in the signatures array is hashed.
            sign = digest(packageInfo.signatures[0].toByteArray(),"MD5");
        } catch (Exception e) {
            //do nothing
        }
        return sign;
    }

    /**
     * 获取应用签名的SHA256值
     */
    public static String getSHA256Sign(Context context){
        String packageName = context.getPackageName();
        String sign = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // A missing algorithm or a package lookup error leaves sign as the empty string.
            sign = digest(packageInfo.signatures[0].toByteArray(),"SHA256");
        } catch (Exception e) {
            //do nothing
        }
        return sign;
    }

    private static String digest(byte[] bytes, String algorithm) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance(algorithm);
        md.update(bytes);
        byte[] digestBytes = md.digest();
        return toHexString(digestBytes);
    }

    /**
     * 转换为小写十六进制字符串，每字节两位
     */
    public static String toHexString(byte[] block) {
        StringBuffer buf = new StringBuffer();

        int len = block.length;

        for (int i = 0; i < len; i++) {
            // Masking with 0xff turns a negative byte into its unsigned value, e.g. -1 becomes
            // 255, giving ff instead of ffffffff.
            String hex = Integer.toHexString(block[i] & 0xff);
            // Single-digit values are zero-padded, so 10 prints as 0a and every byte takes two
            // characters.
            if (hex.length() < 2) {
                buf.append(0);
            }
            buf.append(hex);
        }
        return buf.toString();
    }
}
