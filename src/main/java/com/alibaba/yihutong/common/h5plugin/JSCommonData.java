/*
 * Shared string constants for failure, expiry and parameter-error results.
 */
package com.alibaba.yihutong.common.h5plugin;

public interface JSCommonData {
    String FAIL = "FAIL";

    String EXPIRED = "EXPIRED";

    String PARAM_ERROR = "Param Error";
}
