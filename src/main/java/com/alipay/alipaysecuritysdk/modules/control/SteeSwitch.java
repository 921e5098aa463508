/*
 * Decides whether a numbered STEE feature is on, using the stee_control_config switch, which holds
 * a master open value and a disable_list of feature numbers.
 */
package com.alipay.alipaysecuritysdk.modules.control;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

/**
 * STEE 开关检查
 */
public final class SteeSwitch {

    /**
     * 开关信息
     */
    public enum SteeFeature {
        STEE_INIT(1),
        STEE_GET_CRYPTO_COMM(2),
        STEE_AES_128(3),
        STEE_AES_192(4),
        STEE_AES_256(5),
        STEE_SM4(6),
        STEE_RC4(7),
        STEE_STATIC_ENCRYPT(8),
        STEE_UNCOPY(9),
        STEE_SFAE_ENCRYPT(10),
        STEE_AI_PROTECT(11),
        STEE_WB_CRYPTO(12),
        STEE_EXTRA_DATA(13),
        STEE_AI_DTX_PROTECT(14),
        STEE_AI_DTX_PROTECT_API(15),
        STEE_TTM_INIT(20),
        STEE_TTM_TRUST_SIGN(21),
        STEE_TTM_DYNAMIC_CRYPTO(22),
        STEE_TTM_SAFE_OTP(23),
        STEE_TTM_EVELOPE_CRYPTO(24),
        STEE_VM_OTP(25),
        ;
        /**
         * 开关值，对应枚举的数字
         */
        private int value;

        private SteeFeature(int num) {
            value = num;
        }
    }

    /**
     * 开关检查
     *
     * @param feature 开关枚举值
     * @return true开，false关
     */
    public static boolean isEnabled(SteeFeature feature) {
        // A feature is on only when open is non-zero and disable_list exists and does not contain
        // its number. A missing list, an open value of 0 or any parse error gives false. Example:
        // disable_list [3,6] turns off STEE_AES_128 and STEE_SM4, while STEE_AES_256 (5) stays on.
        // The check compares against value boxed as an Integer, so list entries must be JSON
        // numbers to match.
        try {
            //总开关不为 0 时，才可能开启
            int open = GlobalConfig.getGlobalSwitch("stee_control_config", "open", 0);
            if (open != 0) {
                // 子开关检查
                String disable_list = GlobalConfig.getGlobalSwitch("stee_control_config");
                JSONObject obj = JSON.parseObject(disable_list);
                JSONArray list = obj.getJSONArray("disable_list");
                if (list != null) {
                    return !list.contains(feature.value);
                }
            }
        } catch (Throwable t) {
            // do nothing
        }
        return false;
    }
}
