/*
 * Reads package metadata through the Android PackageManager. The signing-key path locates a
 * package's first signature and then parses it as an X.509 certificate. The version path reads the
 * calling app's own version name. Every failure is logged under the same tag and turns into a
 * fallback value rather than an exception.
 */
package com.alipay.alipaysecuritysdk.modules.control;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * 提供关于package包操作相关：
 */
public final class PackageUtils {

    /**
     * 获取签名的公钥
     *
     * @param packageName 包名
     */
    public static byte[] getSignerPublicKey(Context context, String packageName) {
        // Returns the encoded public key of the certificate found by findSignatureBytes, or null
        // when the name is blank, no installed package matches, or certificate parsing fails.
        try {
            byte[] signtureBytes = findSignatureBytes(context, packageName);

            if (signtureBytes == null) {
                return null;
            }

            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            java.security.cert.X509Certificate cert = (X509Certificate) cf
                    .generateCertificate(new ByteArrayInputStream(signtureBytes));
            return cert.getPublicKey().getEncoded();
        } catch (Exception e) {
            LogUtil2.logException("SEC_SDK-tool", e);
            return null;
        }
    }

    private static byte[] findSignatureBytes(Context context, String packageName) {
        // A null or blank name returns null before any package scan is made.
        if (StringUtils.isBlank(packageName)) {
            return null;
        }

        try {
            // Scans every installed package with signatures loaded and takes the first exact name
            // match; only signatures[0] is used, even when a package carries several signatures.
            List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(
                    PackageManager.GET_SIGNATURES);

            for (PackageInfo aPackage : packages) {
                if (packageName.equals(aPackage.packageName)) {
                    return aPackage.signatures[0].toByteArray();
                }
            }
        } catch (Exception e) {
            LogUtil2.logException("SEC_SDK-tool", e);
        }

        return null;
    }

    /**
     * 获取app的版本号
     */
    public static String getAppVersionName(Context context) {
        try {
            PackageInfo ui = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_INSTRUMENTATION);
            // Only versionName is read from the returned info.
            return ui.versionName;
        } catch (Exception e) {
            LogUtil2.logException("SEC_SDK-tool", e);
            // Falls back to "0.0.0" when the app's own package info cannot be read.
            return "0.0.0";
        }
    }
}
