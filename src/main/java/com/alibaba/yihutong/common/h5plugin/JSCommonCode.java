/*
 * Shared int codes: 200 for success, 400 for failure and 403 for permission denied, with 408 to
 * 410 carrying the documented whitelist and signature failures.
 */
package com.alibaba.yihutong.common.h5plugin;

public interface JSCommonCode {

    int FAIL_CODE = 400;

    int PERMISSION_DENIED = 403;

    int SUCCESS_CODE = 200;

    /**
     * 全局白名单鉴权错误码
     */
    int GLOBAL_WHITE_LIST_CHECK_FAIL = 408;

    /**
     * 签名白名单鉴权错误码
     */
    int SIGNATURE_WHITE_LIST_CHECK_FAIL = 409;

    /**
     * 签名过期错误码
     */
    int SIGNATURE_TIMEOUT = 410;
}
