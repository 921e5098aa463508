package com.alibaba.yihutong.common.net.upload;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Callbacks of running uploads; a callback leaves when its upload finishes.
 */
public final class UploadCallbacks {

    private static final Set<UploadCallback> CALLBACKS = new CopyOnWriteArraySet<>();

    private UploadCallbacks() {
    }

    public static void addCallback(UploadCallback callback) {
        if (callback != null) {
            CALLBACKS.add(callback);
        }
    }

    public static void removeCallback(UploadCallback callback) {
        CALLBACKS.remove(callback);
    }
}
