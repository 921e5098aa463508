/*
 * Wraps any request body in one public field; UserCenterClient operations such as loginChild and
 * rpcUpload take it.
 */
package com.alibaba.yihutong.common.net;

import java.io.Serializable;

/**
 * rpc 请求公共字段
 */

public class RequestParam implements Serializable {
    /**
     * 请求参数
     */
    public Object _requestBody;

    public RequestParam(Object requestBody) {
        this._requestBody = requestBody;
    }

}
