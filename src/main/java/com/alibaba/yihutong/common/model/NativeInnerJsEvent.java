/*
 * Event carrying an H5 JS API name, its JSON parameters and the H5 callback; it is not
 * Serializable.
 */
package com.alibaba.yihutong.common.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5CallBack;

@Keep
public class NativeInnerJsEvent {
    public String api;
    public JSONObject jsonObj;
    public H5CallBack callBack;
}
