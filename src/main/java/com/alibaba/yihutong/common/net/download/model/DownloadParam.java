/*
 * Holds what a caller passes to start a download by file id: the file name, headers, query
 * parameters, and flags for visibility, temporary storage and opening the file.
 */
package com.alibaba.yihutong.common.net.download.model;

import java.util.Map;

/**
 * 下载参数
 *
 */
public class DownloadParam {

    /**
     * 下载文件的ID
     */
    public static final String FILE_ID = "fileId";

    /**
     * 文件ID，当前类型下载类型唯一ID
     */
    public String fileId;

    /**
     * 文件名字
     */
    public String fileName;

    /**
     * header
     */
    public Map<String, String> header;

    /**
     * 参数
     */
    public Map<String, String> querys;

    /**
     * 是否可见，其他模块可见，还是只有本模块可见
     */
    public boolean isPublic;

    /**
     * 是否为临时下载文件
     */
    public boolean isTemp;

    /**
     * 是否打开文件
     */
    public boolean openFile;

    /**
     * Unlike DownloadFileParam, isPublic here defaults to false.
     */
    public DownloadParam() {
    }

    public DownloadParam(String fileId) {
        this.fileId = fileId;
    }

    /**
     * toString shows only fileId and openFile.
     */
    @Override
    public String toString() {
        return "DownloadParam{" + "fileId='" + fileId + '\'' + ", openFile=" + openFile + '}';
    }
}
