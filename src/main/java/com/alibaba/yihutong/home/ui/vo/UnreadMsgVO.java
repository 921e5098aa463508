/*
 * Serializable view-side record of one unread notice, built either through the full constructor or
 * through the no-argument constructor plus setters. No field is validated. Only time is marked
 * @Nullable, so callers of getTime must handle null. The other fields carry no such annotation but
 * are still null after the empty constructor until they are set.
 */
package com.alibaba.yihutong.home.ui.vo;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

@Keep
public class UnreadMsgVO implements Serializable {
    private String title;
    private String from;
    private String categoryName;
    /**
     * The list reference is stored and returned as given, so changes made through the caller's
     * list show up in this object.
     */
    private List<String> orgNameList;
    private String noticeId;
    @Nullable
    private String time;
    private String content;

    public UnreadMsgVO() {
    }

    /**
     * The parameter order is title, from, categoryName, orgNameList, noticeId, time, content; most
     * of them are Strings, so swapped arguments still compile.
     */
    public UnreadMsgVO(String title, String from, String categoryName, List<String> orgNameList, String noticeId,
                       @Nullable String time, String content) {
        this.title = title;
        this.from = from;
        this.categoryName = categoryName;
        this.orgNameList = orgNameList;
        this.noticeId = noticeId;
        this.time = time;
        this.content = content;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getContent() {
        return content;
    }

    public String getFrom() {
        return from;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public List<String> getOrgNameList() {
        return orgNameList;
    }

    @Nullable
    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public void setOrgNameList(List<String> orgNameList) {
        this.orgNameList = orgNameList;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Includes only title, from and time, so the other fields do not appear in the output.
     */
    @Override
    public String toString() {
        return "UnreadMsgVO{" +
                "title='" + title + '\'' +
                ", from='" + from + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
