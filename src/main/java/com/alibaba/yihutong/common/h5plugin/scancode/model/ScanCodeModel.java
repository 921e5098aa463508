/*
 * Scan request parameters that Gson fills from the page's JSON. If isShowAlbum is absent, it is
 * false.
 */
package com.alibaba.yihutong.common.h5plugin.scancode.model;

import com.google.gson.annotations.SerializedName;

/**
 * 扫码的请求参数
 */
public class ScanCodeModel {

    @SerializedName("title")
    public String title;

    @SerializedName("tipTitle")
    public String tipTitle;

    @SerializedName("isShowAlbum")
    public boolean isShowAlbum;
}
