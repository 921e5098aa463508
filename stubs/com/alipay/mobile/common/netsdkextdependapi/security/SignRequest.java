// Stand-in for the mPaaS network SDK's signing request: secret, content and sign type (1 MD5, 3 SHA256, 4 HMAC-SHA256, 5 SM3 as the callers use them).
package com.alipay.mobile.common.netsdkextdependapi.security;

public class SignRequest {
    public String appSec;
    public String content;
    public int signType;
}
