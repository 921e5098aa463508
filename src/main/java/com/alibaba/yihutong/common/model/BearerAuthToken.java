/*
 * Serializable bearer-token holder whose fields are filled only by its five-argument constructor,
 * since no no-argument constructor is declared. Its toString prints all five fields, both token
 * strings included.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class BearerAuthToken implements Serializable {
    public String refresh_token;
    public String scope;
    public long expires_in;
    public String access_token;
    public String token_type;

    /**
     * Each argument is stored as given, with no null or range checks.
     */
    public BearerAuthToken(String refresh_token, String scope, long expires_in, String access_token, String token_type) {
        this.refresh_token = refresh_token;
        this.scope = scope;
        this.expires_in = expires_in;
        this.access_token = access_token;
        this.token_type = token_type;
    }

    @Override
    public String toString() {
        return "BearerAuthToken{" +
                "refresh_token='" + refresh_token + '\'' +
                ", scope='" + scope + '\'' +
                ", expires_in=" + expires_in +
                ", access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                '}';
    }
}
