/*
 * Builds a JSON object string that maps a fixed list of global switch keys to their current
 * values, each passed through StringUtils.normalize.
 */
package com.alipay.alipaysecuritysdk.modules.control;

import com.alibaba.fastjson.JSON;
import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 开关采集
 */
public final class SwitchSnapshot {
    /**
     * 开关采集
     */
    public static String getSwitchSnapshot() {
        // Only the switches named in this array appear in the snapshot, so adding or removing a
        // key here changes what it carries.
        String[] keysList = {"edge_detect_use_dvm", "edge_device_color_native", "edge_device_color_degrade",
                "edge_vlc_multi_key_switch", "edge_multi_lua_switch", "edge_auto_lua_switch",
                "edge_lua_async_call", "edge_vlc_op_distinct_call", "edge_lua_uplog",
                "dtx_service_sdk_switch", "dtx_service_degrade_switch", "edge_cache_enable_new",
                "edge_lua_collect_atomic_data", "edge_lua_native_switch",
                "edge_storage_switch", "edge_storage_max_limit",
                "edge_buleshield_sign_switch",
                "edge_buleshield_si_pkg_name",
                "edge_buleshield_si_pkg_hash"};
        // A HashMap is used, so the order of keys in the returned JSON string is not fixed.
        Map<String, String> switches = new HashMap<String, String>();
        for (String key : keysList) {
            String value = StringUtils.normalize(GlobalConfig.getGlobalSwitch(key));
            switches.put(key, value);
        }
        return JSON.toJSONString(switches);
    }
}
