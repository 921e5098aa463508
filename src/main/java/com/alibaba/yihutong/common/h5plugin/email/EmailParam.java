/*
 * Holds the email plugin's argument; address is public and is also wrapped by accessors, and it is
 * null until set.
 */
package com.alibaba.yihutong.common.h5plugin.email;

import androidx.annotation.Keep;

/**
 * openEmail 参数：收件地址
 */
@Keep
public class EmailParam {
    public String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
