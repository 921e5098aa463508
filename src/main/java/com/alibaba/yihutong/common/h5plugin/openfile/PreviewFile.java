/*
 * Parameters for previewing a remote file: its url, a file name, an optional display title and
 * whether a download button shows. OpenFileJsPlugin opens the preview only when both url and
 * fileName are non-empty, and it removes newlines from the name first.
 */
package com.alibaba.yihutong.common.h5plugin.openfile;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PreviewFile implements Serializable {
    private String url;
    private String fileName;
    private String displayTitle;
    /**
     * True unless a caller sets it to false.
     */
    private boolean showDownloadButton = true; //是否显示下载按钮，默认显示

    public PreviewFile() {

    }

    /**
     * Arguments come as name then url, the reverse of the field order, and displayTitle stays
     * null.
     */
    public PreviewFile(String fileName, String url) {
        this.fileName = fileName;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDisplayTitle() {
        return displayTitle;
    }

    public boolean isShowDownloadButton() {
        return showDownloadButton;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDisplayTitle(String displayTitle) {
        this.displayTitle = displayTitle;
    }

    public void setShowDownloadButton(boolean showDownloadButton) {
        this.showDownloadButton = showDownloadButton;
    }
}
