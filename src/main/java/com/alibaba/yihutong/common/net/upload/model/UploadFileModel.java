/*
 * Mutable bean describing a file upload: target URL, token, allowed extensions, a size limit kept
 * as text, and the chosen file path. It has only getters and setters; unlike UploadModel, nothing
 * here checks a file against these values.
 */
package com.alibaba.yihutong.common.net.upload.model;

/**
 * 文件上传接口模型
 */
public class UploadFileModel {

    /**上传路由*/
    private String uploadUrl;

    /**上传图片的token*/
    private String token;

    /**支持的文件格式*/
    private String[] fileExtensions;

    /**限制文件选择的大小 */
    private String maxFileSize;

    /**前端选择文件的路径*/
    private String file;

    public static  final String TAG = "UploadFileModel";

    /**指明这个key为file*/
    public  static final String FILE = "file";


    public String getFile() {
        return file;
    }

    public String[] getFileExtensions() {
        return fileExtensions;
    }

    /**
     * Returned as text, so any caller comparing sizes must parse it first and handle a value that
     * does not parse.
     */
    public String getMaxFileSize() {
        return maxFileSize;
    }

    public String getToken() {
        return token;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setFile(String file) {
        this.file = file;
    }

    /**
     * Keeps the caller's array reference, so later writes to that array show through
     * getFileExtensions.
     */
    public void setFileExtensions(String[] fileExtensions) {
        this.fileExtensions = fileExtensions;
    }

    public void setMaxFileSize(String maxFileSize) {
        this.maxFileSize = maxFileSize;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }
}
