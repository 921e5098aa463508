/*
 * Produces request signatures through an AVMP component obtained from SecurityGuardManager, with
 * all state held in static fields. signAvmp lazily creates the AVMP instance through
 * initAvmpInstance, which reads an auth code from the manifest meta-data via getAuthCode. It then
 * invokes the instance's "sign" operation on the UTF-8 bytes of the request. signAvmp and
 * initAvmpInstance are both static synchronized on the same class lock, so initialisation and
 * signing never interleave across threads. Every failure is logged and reaches callers only as a
 * null return.
 */
package security.sign;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import appcontext.AppContextProvider;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class AvmpSignUtil {
    private static IAVMPGenericComponent avmpComponent;
    private static IAVMPGenericComponent.IAVMPGenericInstance avmpInstance;
    private static String authCode;

    /**
     * The result is cached for the life of the process. This includes the empty string stored when
     * the value is missing or any throwable occurs, so a failed lookup is never retried.
     */
    private static String getAuthCode(Context context) {
        if (authCode != null) {
            return authCode;
        }
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object appLoadedAuthCode = ai.metaData.get("AuthCode");
            String appAuthCode = appLoadedAuthCode != null ? appLoadedAuthCode.toString() : null;
            if (!TextUtils.isEmpty(appAuthCode)) {
                authCode = appAuthCode;
            } else {
                authCode = "";
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
            authCode = "";
        }
        return authCode;
    }

    /**
     * Can be called from signAvmp because the class lock is reentrant. When creation throws,
     * avmpInstance stays null and the next call tries again, even though avmpComponent may already
     * be assigned.
     */
    private static synchronized boolean initAvmpInstance() {
        try {
            if (avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "AVMP instance has been initialized");
                return true;
            }

            SecurityGuardManager guardManager = SecurityGuardManager.getInstance(AppContextProvider.getContext());

            avmpComponent = (IAVMPGenericComponent) guardManager.getInterface(IAVMPGenericComponent.class);
            String authCode = getAuthCode(AppContextProvider.getContext());

            // An empty auth code from getAuthCode is passed through here rather than rejected.
            avmpInstance = avmpComponent.createAVMPInstance(authCode,
                    "sgcipher");
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init failed with SecException errorCode=" + e.getErrorCode(), e);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init avmp failed with unknown exception: " + e.toString(), e);
        }
        return false;
    }

    public static synchronized String signAvmp(String requestStr) {
        try {
            // Receives the little-endian inner error code from the AVMP call
            byte[] errorCode = new byte[4];
            try {
                if (!initAvmpInstance()) {
                    return null;
                }
                byte[] bData = requestStr.getBytes("UTF-8");
                // The untyped result is cast to match the requested byte[].class return type. The
                // data length is passed alongside the array, and errorCode is handed over as an
                // output buffer.
                byte[] signatureBytes = (byte[]) avmpInstance.invokeAVMP("sign", byte[].class, new Object[]{4,
                        bData,
                        bData.length,
                        null,
                        errorCode,
                        0});
                if (signatureBytes != null) {
                    String signature = new String(signatureBytes, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "get vmp signature =" + signature);
                    return signature;
                }
                LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil", "avmp sign return null with no exception");
                return null;
            } catch (SecException e) {
                // errorCode is declared before the inner try so this handler can still read what
                // the call wrote into it. Example: bytes {0x10, 0x27, 0, 0} read little-endian
                // give 0x2710 = 10000.
                int innerErrorCode = ByteBuffer.wrap(errorCode).order(ByteOrder.LITTLE_ENDIAN).getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "avmp sign normal failed with errorCode=" + e.getErrorCode() + " innerErrorCode=" + innerErrorCode, e);
                return null;
            }
        } catch (Throwable e) {
            // Catches everything else and maps it to null too, for example a NullPointerException
            // when requestStr is null.
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
            return null;
        }
    }
}
