/*
 * Holds an event name and its fastjson JSONObject payload; the class is Serializable and kept by
 * @Keep.
 */
package com.alibaba.yihutong.common.h5plugin.event;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

@Keep
public class EventSendParam implements Serializable {

    public String eventName;
    public JSONObject eventParam;
}
