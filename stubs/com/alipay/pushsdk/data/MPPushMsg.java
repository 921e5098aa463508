// Stand-in for the mPaaS push message: title, content, params (a string) and the silent flag, read from an Intent's extras.
package com.alipay.pushsdk.data;

import android.content.Intent;

public class MPPushMsg {
    private final String id;
    private final String title;
    private final String content;
    private final String params;
    private final boolean silent;

    public MPPushMsg(String id, String title, String content, String params, boolean silent) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.params = params;
        this.silent = silent;
    }

    public static MPPushMsg fromIntent(Intent intent) {
        return new MPPushMsg(intent.getStringExtra("id"), intent.getStringExtra("title"), intent.getStringExtra("content"),
                intent.getStringExtra("params"), intent.getBooleanExtra("silent", false));
    }

    public String getId() {
        return id;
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

    public boolean isSilent() {
        return silent;
    }

    @Override
    public String toString() {
        return "MPPushMsg{id=" + id + ", title=" + title + ", content=" + content + ", params=" + params + ", silent=" + silent + "}";
    }
}
