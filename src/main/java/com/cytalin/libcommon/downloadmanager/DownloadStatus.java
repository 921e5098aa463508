/*
 * Holds one download's state, a 0–100 progress value and a failure message as public mutable
 * fields that the download manager updates in place; the shorter constructors default progress to
 * 0 and the message to empty.
 */
package com.cytalin.libcommon.downloadmanager;

public class DownloadStatus {

    public DownloadStatusEnum state = DownloadStatusEnum.WAITING;
    public int progress = 0; // 仅当状态为processing、done的时候有意义
    public String message = ""; // 仅当操作出错(fail)时使用

    public DownloadStatus(final DownloadStatusEnum state) {
        this(state, 0);
    }

    public DownloadStatus(final DownloadStatusEnum state, final int progress) {
        this(state, progress, "");
    }

    public DownloadStatus(final DownloadStatusEnum state, final int progress, final String message) {
        this.state = state;
        this.progress = progress;
        this.message = message;
    }
}
