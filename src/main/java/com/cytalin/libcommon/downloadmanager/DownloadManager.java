package com.cytalin.libcommon.downloadmanager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 文件下载器
 */

public interface DownloadManager {

    /**
     * 获取下载状态
     */
    DownloadStatus getStatus(String requestId);

    /**
     * 获取下载的文件
     * 文件不存在会抛出异常
     */
    File getFile(String requestId) throws FileNotFoundException;

    /**
     * 同步成功返回requestId，成功请调用getStatus获取下载状态
     *
     * @param url    要下载的url
     * @param sha256 SHA256效验值
     * @return requestId
     * @throws IOException 空间不足或同时下载的任务过多
     */
    String startDownload(String url, String sha256) throws IOException;
}
