/*
 * Serializable push authorization response: an integer result, a description and an auth token
 * string, all printed by toString.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PushAuthResult implements Serializable {
    public int result;
    public String desc;
    public String authToken;

    @Override
    public String toString() {
        return "PushAuthResult{" +
                "result=" + result +
                ", desc='" + desc + '\'' +
                ", authToken='" + authToken + '\'' +
                '}';
    }
}
