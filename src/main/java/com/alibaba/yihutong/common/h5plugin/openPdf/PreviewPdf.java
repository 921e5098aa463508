/*
 * Holds one PDF preview request from an H5 call: remote url with headers, local path, file name,
 * or a data string.
 */
package com.alibaba.yihutong.common.h5plugin.openPdf;

import java.util.Map;

public class PreviewPdf {
    //pdf url
    public String url;
    //pdf Path
    public String localPath;
    //pdf file name
    public String fileName;
    //pdf file byte stream
    public String data;
    //有些url需要请求头验证
    public Map<String, String> headers;
}
