/*
 * Describes one file download as a Serializable, @Keep bean of public fields: where to fetch the
 * file, how to request it and how to store the result. It can be filled field by field after the
 * no-argument constructor or built in one call with the six-argument constructor.
 */
package com.alibaba.yihutong.common.net.download.model;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.Map;

/**
 * 下载服务参数，用于网络下载
 */
@Keep
public class DownloadFileParam implements Serializable {

    /**
     * 下载类型，使用 URL 或者 POST 等类型
     */
    public String downloadType;

    /**
     * 文件下载地址
     */
    @JSONField(alternateNames = {"downloadUrl", "downloadParam"})
    public String downloadUrl;

    /**
     * 文件保存时的名字
     */
    public String fileName;

    /**
     * post请求文件下载参数
     */
    public String body;

    /**
     * 请求的时候加的url参数
     */
    public Map<String, String> querys;

    /**
     * 是否为临时文件
     */
    public boolean isTemp;

    /**
     * 是否为公有文件存储
     */
    public boolean isPublic = true;

    /**
     * 文件是否已经下载
     */
    public boolean alreadyDownload;

    /**
     * 是否需要加密存储
     */
    public boolean encrypt;

    /**
     * 请求header参数
     */
    public Map<String, String> headers;

    /**
     * The no-argument constructor keeps the field defaults: isPublic stays true, the other flags
     * stay false, and the strings and maps stay null; the JSONField alternate names let fastjson
     * fill downloadUrl from either a downloadUrl key or a downloadParam key.
     */
    public DownloadFileParam() {
    }

    /**
     * 构造函数
     *
     * @param downloadUrl        文件下载地址
     * @param filePath           文件名字
     * @param isTemp             是否是临时文件
     * @param isPublic           是否公开可见文件
     * @param encrypt            是否需要加密存储
     * @param headers            请求header参数
     */
    public DownloadFileParam(String downloadUrl, String filePath, boolean isTemp,
                             boolean isPublic, boolean encrypt, Map<String, String> headers) {
        this.downloadUrl = downloadUrl;
        // The filePath argument is stored as fileName; downloadType, body, querys and
        // alreadyDownload keep their defaults.
        this.fileName = filePath;
        this.isTemp = isTemp;
        this.isPublic = isPublic;
        this.encrypt = encrypt;
        this.headers = headers;
    }

    public boolean isAlreadyDownload() {
        return alreadyDownload;
    }

    public void setAlreadyDownload(boolean alreadyDownload) {
        this.alreadyDownload = alreadyDownload;
    }
}
