/*
 * Singleton that reacts to a SecException with error code 199 by writing five native library names
 * into the default shared preferences under force_extract_native_so_set, at most once per
 * instance. A preference flag, which defaults to true, can turn the write off. Other error codes
 * and a null context do nothing.
 */
package com.alipay.android.phone.mobilesdk.storage.encryption.recovery;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.SecException;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.quinox.utils.SharedPreferenceUtil;

import java.util.HashSet;
import java.util.Set;

public class SecurityGuardRecovery {
    private static volatile SecurityGuardRecovery instance;

    /**
     * 标记是否已请求强制释放so
     */
    private volatile boolean extractRequested;

    private SecurityGuardRecovery() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * other threads.
     */
    public static SecurityGuardRecovery getInstance() {
        if (instance == null) {
            synchronized (SecurityGuardRecovery.class) {
                if (instance == null) {
                    instance = new SecurityGuardRecovery();
                }
            }
        }
        return instance;
    }

    public final void onSecException(Context context, SecException secEx) {
        if (context == null) {
            return;
        }
        int code = secEx.getErrorCode();
        if (199 == code) {
            forceExtractSecurityGuardSo(context);
        }
    }

    private void forceExtractSecurityGuardSo(Context context) {
        // An unlocked fast path, then a re-check under the lock, so only one thread sets the flag
        // and goes on.
        if (extractRequested) {
            // 已请求
            return;
        }
        synchronized (this) {
            if (extractRequested) {
                return;
            }
            // The flag is set before the preference is read, so a disabled config still blocks
            // later attempts.
            extractRequested = true;
        }

        SharedPreferences sp = SharedPreferenceUtil.getInstance().getDefaultSharedPreference(context);
        boolean enable = sp.getBoolean("config_force_extract_sg_so", true);
        if (enable) {
            final int SIZE = 5;
            final Set<String> set = new HashSet<>(SIZE);
            set.add("libsgavmp.so");
            set.add("libsgmain.so");
            set.add("libsgmisc.so");
            set.add("libsgnocaptcha.so");
            set.add("libsgsecuritybody.so");

            // apply writes asynchronously; the new set replaces any earlier value under that key.
            sp.edit().putStringSet("force_extract_native_so_set", set).apply();
            LoggerFactory.getTraceLogger().info("SecurityGuardRecoveryUtil", "notify framework to force extract security guard so");
        } else {
            LoggerFactory.getTraceLogger().info("SecurityGuardRecoveryUtil", "config_force_extract_sg_so = false");
        }
    }
}
