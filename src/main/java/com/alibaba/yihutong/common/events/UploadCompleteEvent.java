/*
 * LiveEventBus event reporting an upload's outcome as a success flag and response text. Depending
 * on the constructor, it also carries a code or a file name, and the tag is set separately.
 */
package com.alibaba.yihutong.common.events;

import com.jeremyliao.liveeventbus.core.LiveEvent;

public class UploadCompleteEvent implements LiveEvent {
    public String tag;

    public boolean success;
    public String response;
    /**
     * Stays 0, and fileName stays null, unless the matching constructor is used; no constructor
     * sets both.
     */
    public int code;
    public String fileName;

    public UploadCompleteEvent(boolean success, String response) {
        this.success = success;
        this.response = response;
    }

    public UploadCompleteEvent(boolean success, String response, int code) {
        this.success = success;
        this.response = response;
        this.code = code;
    }

    public UploadCompleteEvent(boolean success, String response, String fileName) {
        this.success = success;
        this.response = response;
        this.fileName = fileName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
