/*
 * Wraps the JSON arguments of a bridge call so they are read only by key. A missing object is
 * swapped for an empty one, so every read works on a real map and an absent key simply gives null.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * 只读参数表: the arguments object of a JS call (e.g. requestIdentity's authorize_url and
 * redirect_url, a calendar event's details), read by key.
 */
public class ReadableMap {

    private final JSONObject map;

    private ReadableMap(JSONObject map) {
        this.map = map;
    }

    /** A null object reads as an empty map. */
    public static ReadableMap readMap(JSONObject json) {
        return new ReadableMap(json == null ? new JSONObject() : json);
    }

    /** The value of key as text, or null when the key is absent. */
    public String getString(String key) {
        return map.getString(key);
    }
}
