/*
 * Serializable holder for two string lists, authorization and accountType, exposed through getters
 * and setters. @Keep keeps the class through code shrinking, and a list that is never set stays
 * null.
 */
package com.alibaba.yihutong.common.whitelist;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class UrlHeaderWhiteList implements Serializable {
    private List<String> authorization;
    private List<String> accountType;

    public List<String> getAccountType() {
        return accountType;
    }

    public List<String> getAuthorization() {
        return authorization;
    }

    public void setAccountType(List<String> accountType) {
        this.accountType = accountType;
    }

    public void setAuthorization(List<String> authorization) {
        this.authorization = authorization;
    }
}
