package com.alibaba.yihutong.common.push;

/**
 * A silent push (no notification shown), handed to the app through EventManager.
 */
public class SilentPushMsg {
    private final String title;
    private final String content;
    /** The push's parameters as JSON text. */
    private final String params;

    public SilentPushMsg(String title, String content, String params) {
        this.title = title;
        this.content = content;
        this.params = params;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getParams() {
        return params;
    }
}
