/*
 * Signs strings through an Alibaba Security Guard AVMP instance that is created lazily and shared
 * by the whole process, using an auth code read once from the manifest. signature and initAvmp
 * both lock on the class, so creation and signing never overlap. Every failure is logged and turns
 * into a null signature instead of an exception.
 */
package com.alipay.mobile.common.netsdkextdepend.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.avmp.IAVMPGenericComponent;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdepend.selfutil.EnvUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * aliyun vmp sign.
 */

public class CustomRpcSignUtil {

    /**
     * authcode
     */
    private static String authCode = null;
    /**
     * avmp component
     */
    private static IAVMPGenericComponent avmpComponent = null;
    /**
     * avmp instance
     */
    private static IAVMPGenericComponent.IAVMPGenericInstance avmpInstance = null;

    /**
     * try to init avmp.
     * @return true if success, or exists.
     */
    private static synchronized boolean initAvmp() {
        try {
            // A created instance is reused; after a failed creation the field stays null, so the
            // next call tries again.
            if (avmpInstance != null) {
                LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "AVMP instance has been initialized");
                return true;
            }

            avmpComponent = (IAVMPGenericComponent) SecurityGuardManager.getInstance(EnvUtil.getContext()).getInterface(
                    IAVMPGenericComponent.class);

            // This local variable hides the static field of the same name; getAuthCode fills and
            // returns that static cache. An empty code is still passed on when the metadata has
            // none.
            String authCode = getAuthCode(EnvUtil.getContext());

            avmpInstance = avmpComponent.createAVMPInstance(authCode, "sgcipher");
            return true;
        } catch (SecException e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init failed with SecException errorCode=" + e.getErrorCode(), e);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "init avmp failed with unknown exception: " + e.toString(), e);
        }

        return false;
    }

    public static String getAuthCode(Context context) {

        // The value is cached after the first call, including "" when the key is missing or
        // reading fails, so the metadata is read at most once per process. This method is not
        // synchronized.
        if(authCode == null) {
            try {
                PackageManager pm = context.getPackageManager();

                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = info.metaData;
                // A null metaData bundle throws here, and the catch below then caches "".
                Object value = bundle.get("AuthCode");
                String authCode_temp = null;
                if(value != null){
                    authCode_temp = value.toString();
                }
                if(!TextUtils.isEmpty(authCode_temp)){
                    authCode = authCode_temp;
                }else{
                    authCode = "";
                }
            } catch (Throwable e) {
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
                authCode = "";
            }
        }

        return authCode;
    }

    /**
     * do sign
     *
     * @param signString 待签字符串
     * @return 签名
     */
    public static synchronized String signature(String signString) {
        try {
            // Four bytes that the sign call may fill with an inner error code; they are read only
            // when a SecException occurs.
            byte[] errorCodeBuffer = new byte[4];
            try {
                if (!CustomRpcSignUtil.initAvmp()) {
                    return null;
                }

                byte[] dataBuffer = signString.getBytes("UTF-8");
                // new byte[0].getClass() is byte[].class, which tells invokeAVMP the return type;
                // the argument array follows the order the sign operation expects.
                byte[] outputBuffer = (byte[])avmpInstance.invokeAVMP("sign", new byte[0].getClass(), new Object[]
                        {
                                4, dataBuffer, dataBuffer.length, null, errorCodeBuffer, 0
                        });

                if (null != outputBuffer) {
                    // The returned bytes are decoded as UTF-8 and returned as the signature text.
                    signString = new String(outputBuffer, "UTF-8");
                    LoggerFactory.getTraceLogger().debug("CustomRpcSignUtil", "get vmp signature =" + signString);
                    return signString;
                } else {
                    // 没有报错却返回空，说明有bug
                    LoggerFactory.getTraceLogger().warn("CustomRpcSignUtil", "avmp sign return null with no exception");
                    return null;
                }
            } catch (SecException e) {
                // The bytes are read little-endian, so the buffer 01 00 00 00 reads as 1.
                int innerErrorCode = ByteBuffer.wrap(errorCodeBuffer).order(ByteOrder.LITTLE_ENDIAN).getInt();
                LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", "avmp sign normal failed with errorCode=" + e.getErrorCode() + " innerErrorCode=" + innerErrorCode, e);
                return null;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("CustomRpcSignUtil", e);
            return null;
        }
    }
}
