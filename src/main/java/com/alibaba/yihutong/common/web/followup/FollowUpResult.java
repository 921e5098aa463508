/*
 * Result of a redirect lookup: hasRedirect tells whether a rule matched, and redirectUrl holds
 * either the target or the unchanged input URL.
 */
package com.alibaba.yihutong.common.web.followup;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FollowUpResult implements Serializable {

    public boolean hasRedirect;
    public String redirectUrl;

    public FollowUpResult(boolean hasRedirect, String redirectUrl) {
        this.hasRedirect = hasRedirect;
        this.redirectUrl = redirectUrl;
    }
}
