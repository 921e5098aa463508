/*
 * Mutable serializable pair of a service code and an item code; the constructor sets both, and the
 * getters and setters read or replace each one independently.
 */
package com.alibaba.yihutong.common.net;

import java.io.Serializable;

/**
 * 远程请求地址实体
 */
public class RealUrlParam implements Serializable {

    private String serviceCode;
    private String itemCode;

    public RealUrlParam(String serviceCode,String itemCode){
        this.serviceCode = serviceCode;
        this.itemCode = itemCode;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
}
