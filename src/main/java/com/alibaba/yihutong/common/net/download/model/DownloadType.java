package com.alibaba.yihutong.common.net.download.model;

/**
 * 下载类型
 *
 */
public interface DownloadType {
    /**
     * url 下载
     */
    String URL = "url";

    /**
     * post 请求下载
     */
    String POST = "post";

    /**
     * fileserver 下载
     */
    String FILE_SERVER = "fileServer";
}
