/*
 * Serializable holder for an access token, refresh token, expiry and header string. Its toString
 * leaves out expiresIn.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class AuthToken implements Serializable {
    public String accessToken;
    public String refreshToken;
    public long expiresIn;
    public String headers;

    @Override
    public String toString() {
        return "AuthToken{" +
                "accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", headers='" + headers + '\'' +
                '}';
    }
}
