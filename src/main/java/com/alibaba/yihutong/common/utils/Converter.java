/*
 * Translates an environment name into a channel name through a small lookup table that is rebuilt
 * on every call.
 */
package com.alibaba.yihutong.common.utils;

import java.util.HashMap;
import java.util.Map;

public class Converter {

    public static String toEnvironmentChannel(String env) {
        Map<String, String > map = new HashMap<>();
        map.put("dev", "daily");
        map.put("uat", "uat");
        map.put("sit", "sit");
        // dev maps to daily, and uat and sit map to themselves; any other name, or null, gives
        // null.
        return map.get(env);
    }
}
