/*
 * Looks up package info for an installed app and hashes this app's own first signing certificate
 * into a hex string. The two hash methods follow the same steps: read the signatures of the
 * running package, digest the first certificate's bytes, then hex-encode the digest with ByteUtil.
 * Any exception in the hash methods is swallowed, so callers get an empty string and no error.
 */
package com.torvozo.macau.tfbpaymentsdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppUtil {

    /**
     * @return pkg info, or null if the package is not installed
     */
    public static PackageInfo getAppPkgInfo(Context context, String pkgName) {
        PackageInfo info = null;
        try {
            // Only activities are requested. The catch prints the stack trace and leaves info as
            // null.
            info = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
        }
        return info;
    }

    /**
     * get current app md5 sign
     */
    public static String getMD5Sign(Context context)
    {
        String packageName = context.getPackageName();

        String sign = "";
        try
        {
            Signature[] signs =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;

            // Only the first certificate is hashed. An empty array throws here, and the method
            // then returns the empty string.
            byte[] sign0 = signs[0].toByteArray();
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(sign0);
            sign = ByteUtil.bytes2HexString(digest.digest());

        }
        catch (Exception e)
        {
        }

        return sign;
    }


    public static String getSHA256Sign(Context context)
    {
        String packageName = context.getPackageName();

        String sign = "";
        try
        {
            Signature[] signs =
                    context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;

            byte[] sign0 = signs[0].toByteArray();
            // If this lookup or any later step throws, sign keeps its empty-string value.
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            digest.update(sign0);
            sign = ByteUtil.bytes2HexString(digest.digest());

        }
        catch (Exception e)
        {
        }

        return sign;
    }
}
