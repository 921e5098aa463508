/*
 * Serializable holder that pairs a euid with a token id, status and encrypted data; @Keep
 * preserves its field names through shrinking.
 */
package com.alibaba.yihutong.common.h5plugin.getToken;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PassCodeAllJsEntity implements Serializable {
    public String euid;

    //软令牌ID
    public String id;

    //状态
    public String status;

    public String encryptdata;


}
