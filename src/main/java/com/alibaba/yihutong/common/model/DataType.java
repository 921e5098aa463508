/*
 * Two string constants name a global scope and an app scope.
 */
package com.alibaba.yihutong.common.model;

public interface DataType {
    String GLOBAL_SCOPE = "global";
    String APP_SCOPE = "app";
}
