/*
 * Decides which stat reports are sent, and offers a one-shot background warm-up of the manager and
 * selected modules. shouldSample always sends nonzero codes, and sends successes at a rate out of
 * 10000 read once when the class loads. preInit reads a bitmask switch and schedules a task that
 * gets the manager with an empty authCode and loads the modules whose bits are set.
 */
package com.alipay.blueshield;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.control.LogUtil2;
import com.alipay.alipaysecuritysdk.modules.control.TaskExecutor;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrustedTerminalUtils {
    /**
     * Parts per 10000: 0 never samples successes, and 10000 or more always does.
     */
    private static int sampleRate = GlobalConfig.getGlobalSwitchInt("edge_buleshield_sample_switch", 0);

    // 避免重复执行
    private static AtomicBoolean isPreInited = new AtomicBoolean(false);

    /**
     * getAndSet lets only one caller through at a time. The flag is cleared afterwards when mode
     * is 0 or preInitInternal returns false, which it does in every path, so a later call can
     * schedule the task again.
     */
    public static void preInit(final Context context) {
        // 避免重复执行
        if (isPreInited.getAndSet(true)) {
            return;
        }

        int mode = GlobalConfig.getGlobalSwitchInt("edge_buleshield_preinit_switch", 0);

        if ((mode == 0) || (!preInitInternal(context, mode))) {
            isPreInited.set(false);
        }
    }

    private static boolean preInitInternal(final Context context, final int mode) {
        try {
            Runnable ttmRequest = new Runnable() {
                @Override
                final public void run() {
                    // Uses an empty authCode; if the singleton already exists it is returned
                    // unchanged.
                    TrustedTerminalManager ttm = TrustedTerminalManager.getInstance(context, "");
                    if (ttm != null) {
                        // Bit 1 loads the signature module, bit 2 envelope crypto and bit 4
                        // dynamic crypto; for example mode 5 loads the signature and dynamic
                        // crypto modules.
                        if ((mode & 0x00000001) == 0x00000001) {
                            ttm.getModule(ITrustedSignatureModule.class);
                        }
                        if ((mode & 0x00000002) == 0x00000002) {
                            ttm.getModule(IEvelopeCryptoModule.class);
                        }
                        if ((mode & 0x00000004) == 0x00000004) {
                            ttm.getModule(IDynamicCryptoModule.class);
                        }
                    }
                }
            };
            // Only scheduling happens here; failures to schedule are logged and never thrown to
            // the caller.
            TaskExecutor.getInstance().execute(ttmRequest);
        } catch (Throwable t) {
            LogUtil2.logError("SEC_SDK-ttm", "TTM pre init failed: ", t);
        }
        return false;
    }

    public static boolean shouldSample(int errorCode) {
        if (errorCode != 0) {
            return true;
        }

        boolean result = false;
        try {
            if (sampleRate == 0) {
                result = false;
            } else if (sampleRate == 10000) {
                result = true;
            } else {
                // With sampleRate 250, randomNumber falls in 0 to 9999 and returns true when below
                // 250, so about 2.5% of successes are reported.
                int randomNumber = (int) (Math.random() * 10000);
                result = !(randomNumber >= sampleRate);
            }
        } catch (Exception e) {
            LogUtil2.logError("SEC_SDK-ttm", e);
        }
        return result;
    }
}
