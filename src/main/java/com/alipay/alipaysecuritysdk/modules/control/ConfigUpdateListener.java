/*
 * Callback contract invoked once configuration has been updated.
 */
package com.alipay.alipaysecuritysdk.modules.control;

public interface ConfigUpdateListener {
    
    /**
     * 
     * 配置更新后的回调
     */
    void onConigUpdated();
}
