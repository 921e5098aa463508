/*
 * Serializable event pairing a ShareUrlResponse with an int code. The constructors take either one
 * alone, both, or neither, and setters keep both mutable.
 */
package com.alibaba.yihutong.common.events;

import androidx.annotation.Keep;

import com.alibaba.yihutong.common.net.login.model.ShareUrlResponse;

import java.io.Serializable;

@Keep
public class ShareRouteEvent implements Serializable {

    /**
     * Stays 0 when a constructor without a code is used, so 0 cannot be told apart from an unset
     * code.
     */
    private int code;
    private ShareUrlResponse shareUrlResponse;


    public ShareRouteEvent(ShareUrlResponse shareUrlResponse, int code) {
        this.shareUrlResponse = shareUrlResponse;
        this.code = code;
    }

    public ShareRouteEvent(ShareUrlResponse shareUrlResponse) {
        this.shareUrlResponse = shareUrlResponse;
    }

    public ShareRouteEvent(int code) {
        this.code = code;
    }

    public ShareRouteEvent() {

    }

    public int getCode() {
        return code;
    }

    public ShareUrlResponse getShareUrlResponse() {
        return shareUrlResponse;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setShareUrlResponse(ShareUrlResponse shareUrlResponse) {
        this.shareUrlResponse = shareUrlResponse;
    }
}
