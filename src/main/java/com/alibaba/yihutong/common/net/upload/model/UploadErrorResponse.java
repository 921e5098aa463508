/*
 * Parsed upload error holding a code, message, file and line. fastjson fills errParas from the
 * input key ErrParas.
 */
package com.alibaba.yihutong.common.net.upload.model;

import com.alibaba.fastjson.annotation.JSONField;

public class UploadErrorResponse {

    /**错误码*/
    public int code;
    /**错误信息*/
    public String msg;
    /**所属文件*/
    public String file;
    /**错误行数*/
    public int line;
    /**错误详情*/
    @JSONField(name = "ErrParas")
    public String errParas;

}
