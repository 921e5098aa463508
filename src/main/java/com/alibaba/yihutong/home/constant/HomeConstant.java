/*
 * Holds three route path strings, for notice detail, news list and news sort pages.
 */
package com.alibaba.yihutong.home.constant;

public interface HomeConstant {
    String NOTICE_DETAIL_PATH = "/user/my-notice/notice-detail";
    String NEWS_LIST_PATH = "/news/news-list";
    String NEWS_SORT_PATH = "/news/news-sort";
}
