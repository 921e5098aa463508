/*
 * String constants for the two response formats, json and string. UploadModel starts its
 * responseType at JSON.
 */
package com.alibaba.yihutong.common.net.upload.model;

/**
 * 上传接口返回给H5的类型
 */
public interface ResponseType {
    String JSON = "json";
    String STRING = "string";
}
