/*
 * Serializable request parameters for fetching home-page notices filtered by noticeLabel; unless a
 * caller overwrites the public fields, it asks for page 1 with up to 500 entries and type "2".
 */
package com.alibaba.yihutong.home.core.request;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class HomePageMessageNoticesGetReq implements Serializable {
    public String noticeLabel;
    public Integer pageNum = 1;
    public Integer pageSize = 500;
    public String type = "2";

    public HomePageMessageNoticesGetReq() {
    }

    public HomePageMessageNoticesGetReq(String noticeLabel) {
        this.noticeLabel = noticeLabel;
    }
}
