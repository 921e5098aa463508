/*
 * Carries a token check result as public fields; success is a boxed Boolean, so it can be null.
 */
package com.alibaba.yihutong.common.net.checkToken.model;

import java.io.Serializable;

/**
 * 校验token返回值
 */
public class CheckTokenResponse implements Serializable {

    public Boolean success;
    public String code;
    public String requestId;
    public String message;
}
