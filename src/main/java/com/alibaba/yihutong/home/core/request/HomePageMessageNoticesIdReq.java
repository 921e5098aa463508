/*
 * Serializable request that carries a single notice id; the no-argument constructor leaves
 * noticeId null until a caller assigns it.
 */
package com.alibaba.yihutong.home.core.request;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class HomePageMessageNoticesIdReq implements Serializable {
    public String noticeId;

    public HomePageMessageNoticesIdReq() {
    }

    public HomePageMessageNoticesIdReq(String noticeId) {
        this.noticeId = noticeId;
    }
}
