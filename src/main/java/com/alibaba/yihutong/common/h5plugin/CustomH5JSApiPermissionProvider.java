/*
 * Answers every JS API and domain permission query with true, whatever names are passed in.
 */
package com.alibaba.yihutong.common.h5plugin;

import com.alipay.mobile.nebula.provider.H5JSApiPermissionProvider;

public class CustomH5JSApiPermissionProvider implements H5JSApiPermissionProvider {
    @Override
    public boolean hasThisPermission(String s, String s1) {
        return true;
    }
    
    @Override
    public boolean hasDomainPermission(String s, String s1) {
        return true;
    }
}
