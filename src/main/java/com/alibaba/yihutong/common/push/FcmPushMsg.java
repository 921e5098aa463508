/*
 * Gson target for the bData JSON of an FCM message: silent selects event delivery instead of a
 * notification, and params becomes the notification's JSON parameters. @Keep preserves the field
 * names so the JSON keys still match after shrinking.
 */
package com.alibaba.yihutong.common.push;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Map;

@Keep
public class FcmPushMsg implements Serializable {
    public int pushStyle;
    public boolean silent;
    public String action;
    public String id;
    public Map<String, String> params;
    public String url;

    @Override
    public String toString() {
        return "FcmPushMsg{" +
               "pushStyle=" + pushStyle +
               ", silent=" + silent +
               ", action='" + action + '\'' +
               ", id='" + id + '\'' +
               ", params=" + params +
               ", url='" + url + '\'' +
               '}';
    }
}
