/*
 * Parameters for opening one file: a location and a content type. fastjson fills them and also
 * accepts "path" for the location and "mimeType" for the type.
 */
package com.alibaba.yihutong.common.h5plugin.openfile;

import com.alibaba.fastjson.annotation.JSONField;

public class OpenFile {
    /**
     * With alternateNames, fastjson fills this field from a "fileUrl" or a "path" key.
     */
    @JSONField(alternateNames = {"fileUrl", "path"})
    private String fileUrl;
    /**
     * Filled from either "contentType" or "mimeType" and passed unchanged to FileUtils.openFile.
     */
    @JSONField(alternateNames = {"contentType", "mimeType"})
    private String contentType;

    public OpenFile() {

    }

    public OpenFile(String fileUrl, String contentType) {
        this.fileUrl = fileUrl;
        this.contentType = contentType;
    }

    public String getContentType() {
        return contentType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        return "OpenFile{" +
                "fileUrl='" + fileUrl + '\'' +
                ", contentType='" + contentType + '\'' +
                '}';
    }
}
