/*
 * Carries the result of choosing files: one Uri, a list of Uris, or an exception message.
 */
package com.alibaba.yihutong.common.events;

import android.net.Uri;

import java.util.List;

public class ChooseFileEvent {

    public Uri uri;

    public List<Uri> uriList;
    public String exception;

    public ChooseFileEvent(Uri uri) {
        this.uri = uri;
    }

    public ChooseFileEvent() {

    }
}
