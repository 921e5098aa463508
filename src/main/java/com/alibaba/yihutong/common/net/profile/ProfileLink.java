/*
 * Serializable key and address pair. The no-argument constructor serves deserializers and the
 * two-argument one serves code. @Keep stops shrinking from removing the class.
 */
package com.alibaba.yihutong.common.net.profile;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ProfileLink implements Serializable {
    public String key;
    public String address;

    public ProfileLink() {
    }

    public ProfileLink(String key, String address) {
        this.key = key;
        this.address = address;
    }

    @Override
    public String toString() {
        return "ProfileLink{" +
                "key='" + key + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
