/*
 * Plain data holder for a shared service's identifiers, name, status strings, and its language and
 * object lists; the private fields are reached only through paired getters and setters.
 */
package com.alibaba.yihutong.common.net.login.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class ShareUrlResponse {

    private String appId;
    /**
     * Kept as a string rather than a boolean, so callers compare text values.
     */
    private String isLoginFreePlatform;
    private String name;
    private String operationStatus;
    private String serviceId;
    /**
     * Entries are integers, unlike the string list below; either list is null until it is set.
     */
    private List<Integer> serviceObject;
    private List<String> supportLanguage;

    public String getAppId() {
        return appId;
    }

    public String getIsLoginFreePlatform() {
        return isLoginFreePlatform;
    }

    public String getName() {
        return name;
    }

    public String getOperationStatus() {
        return operationStatus;
    }

    public String getServiceId() {
        return serviceId;
    }

    public List<Integer> getServiceObject() {
        return serviceObject;
    }

    public List<String> getSupportLanguage() {
        return supportLanguage;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setIsLoginFreePlatform(String isLoginFreePlatform) {
        this.isLoginFreePlatform = isLoginFreePlatform;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationStatus(String operationStatus) {
        this.operationStatus = operationStatus;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceObject(List<Integer> serviceObject) {
        this.serviceObject = serviceObject;
    }

    public void setSupportLanguage(List<String> supportLanguage) {
        this.supportLanguage = supportLanguage;
    }
}
