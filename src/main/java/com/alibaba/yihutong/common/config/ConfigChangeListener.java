/*
 * Callback for being told that a configuration key now has a new value.
 */
package com.alibaba.yihutong.common.config;

/**
 * 配置变更监听回调
 */
public interface ConfigChangeListener {
    void onConfigChanged(String key, String value);
}
