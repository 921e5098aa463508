/*
 * Keeps per-job string maps inside one static map, so code can accumulate numeric counters and
 * store arbitrary values, then render a job's entries as sorted text. addCounter and insertValue
 * both create a job's map on first use. getDebugInfo formats one job, and resetCounters drops all
 * jobs. Every public method is synchronized on the class, so each read-modify-write runs as one
 * step.
 */
package com.cytalin.liblivenesscommon.utility;

import com.cytalin.libcommon.utility.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Metric {
    private static final String logTag = "YituMetric";

    public static final String debugInfoKey = "verify_debug_info";
    /**
     * Package-private and non-final, because resetCounters replaces it instead of clearing it.
     */
    static Map<String, Map<String, String>> counterMap = new ConcurrentHashMap<String, Map<String, String>>();

    public static synchronized void addCounter(String jobName, String keyName, double value) {

        try {
            if (!counterMap.containsKey(jobName)) {
                counterMap.put(jobName, new ConcurrentHashMap<String, String>());
            }

            Map<String, String> map = counterMap.get(jobName);

            // A missing key starts from 0. A stored value that does not parse as a double, such as
            // text written by insertValue, is logged and treated as 0, so adding 2 to "abc" stores
            // "2.0".
            String valueStr = map.get(keyName);
            double originValue = 0;

            if (valueStr != null) {
                try {
                    originValue = Double.parseDouble(valueStr);
                } catch (Exception e) {
                    LogUtil.logException(logTag, "invalid double string", e);
                }

            }

            double newValue = originValue + value;
            LogUtil.info(logTag, "update " + keyName + " from " + originValue + " to " + newValue);
            map.put(keyName, Double.toString(newValue));
        } catch (Exception e) {
            LogUtil.logException(logTag, "add counter ", e);
        }
    }

    public static synchronized String getDebugInfo(String jobName) {
        try {
            Map<String, String> map = counterMap.get(jobName);
            // An unknown job yields an empty string rather than null.
            if (map == null) {
                return "";
            }

            List<String> list = new ArrayList<String>();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                String item = entry.getKey() + " : " + entry.getValue() + "\n";
                list.add(item);
            }
            // Sorting whole "key : value" lines orders them by key text, so key "10" sorts before
            // "9".
            Collections.sort(list);

            StringBuffer buffer = new StringBuffer();
            for (String str : list) {
                buffer.append(str);
            }

            return buffer.toString();
        } catch (Exception e) {
            LogUtil.logException(logTag, "invalid debug info ", e);
        }

        return "";
    }

    public static synchronized void insertValue(String jobName, String key, String value) {
        try {
            if (!counterMap.containsKey(jobName)) {
                counterMap.put(jobName, new ConcurrentHashMap<String, String>());
            }

            Map<String, String> map = counterMap.get(jobName);
            map.put(key, value);
        } catch (Exception e) {
            LogUtil.logException(logTag, "insert error ", e);
        }
    }

    public static synchronized void resetCounters() {
        // Swaps in a fresh empty map, discarding every job's counters and values at once.
        counterMap = new ConcurrentHashMap<String, Map<String, String>>();
    }

}
