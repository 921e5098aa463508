/*
 * onFinish carries no tag, so a callback shared by several uploads cannot tell which one finished.
 */
package com.alibaba.yihutong.common.net.upload;

/**
 * Upload progress of one file: onStart, then onSuccess or onError, then onFinish.
 */
public interface UploadCallback {

    void onStart(String tag);

    void onSuccess(String data, String tag);

    void onError(int errorCode, String errorMsg, String tag);

    void onFinish();
}
