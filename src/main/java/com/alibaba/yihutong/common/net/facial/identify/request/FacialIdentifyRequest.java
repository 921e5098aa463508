/*
 * Wraps a FacialIdentifyRequestBody in the _requestBody field as the request payload.
 */
package com.alibaba.yihutong.common.net.facial.identify.request;

import com.alibaba.yihutong.common.net.facial.identify.model.FacialIdentifyRequestBody;

import java.io.Serializable;

/**
 * 实名认证请求
 *
 */
public class FacialIdentifyRequest implements Serializable {
    public FacialIdentifyRequestBody _requestBody;

    /**
     * The no-argument constructor leaves _requestBody null until it is assigned.
     */
    public FacialIdentifyRequest() {
    }

    public FacialIdentifyRequest(FacialIdentifyRequestBody body) {
        _requestBody = body;
    }
}
