/*
 * Encrypts and decrypts strings through SecurityGuardEncryptor, using a ContextWrapper around the
 * context from the MLBSApi environment. Null or empty input comes back unchanged without touching
 * the encryptor, any Throwable is logged and turns into null, and an empty result from the
 * encryptor is logged but still returned.
 */
package com.alipay.mobile.common.lbs.encrypt;

import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.lbs.MLBSApi;

public class EncryptUtil {
    private static final String TAG = "AlipaySecurityEncryptor";
    /**
     * 加密内容
     */
    public static String encrypt(String param) {
        String content = param;
        try {
            // Returning early here means an empty input never reaches secguard setup.
            if (TextUtils.isEmpty(content)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt content is null");
                return content;
            }

            // A fresh wrapper is made on each call around the current environment context.
            ContextWrapper contextWrapper = new ContextWrapper(MLBSApi.API.api().getEnvApi().context());

            content = SecurityGuardEncryptor.encrypt(contextWrapper, content);
            if (TextUtils.isEmpty(content)) {
                LoggerFactory.getTraceLogger().info(TAG, "encrypt result is null");
            }

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", t);
            return null;
        }

        return content;
    }
    
    /**
     * 解密内容
     */
    public static String decrypt(String param){
        String content = param;
        try {
            if(TextUtils.isEmpty(content)){
                LoggerFactory.getTraceLogger().info(TAG, "decrypt content is null");
                return content;
            }

            ContextWrapper contextWrapper = new ContextWrapper(MLBSApi.API.api().getEnvApi().context());

            content = SecurityGuardEncryptor.decrypt(contextWrapper, content);

            if(TextUtils.isEmpty(content)){
                LoggerFactory.getTraceLogger().info(TAG, "decrypt result is null");
            }

        } catch (Throwable t) {
            LoggerFactory.getTraceLogger().error(TAG, "encrypt got exception, return null", t);
            return null;
        }

        return content;
    }

}
