/*
 * A holder that cannot be instantiated. removeCallback accepts any callback, including null, and
 * returns without doing anything.
 */
package com.alibaba.yihutong.common.net.upload;

/**
 * The upload engine's hold on the callbacks of running uploads. FileTransferManager hands each
 * callback to its request and keeps none itself, so there is nothing to drop when an upload ends.
 */
public final class UploadCallbacks {

    private UploadCallbacks() {
    }

    public static void removeCallback(UploadCallback callback) {
    }
}
