/*
 * Serializable holder for one notice record, with a plain getter and setter per field and no
 * validation, so any field may be null. @Keep stops code shrinking from removing or renaming the
 * class and its members, so the field names stay as written.
 */
package com.alibaba.yihutong.home.core.result;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class MessageResult implements Serializable {

    private String content;
    private String iconUrl;
    private String noticeId;
    /**
     * One notice can list several organisation names; the setter stores the caller's list
     * reference as given and the getter returns that same reference.
     */
    private List<String> orgNameList;
    private String publishTime;
    private String status;
    private String title;
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public List<String> getOrgNameList() {
        return orgNameList;
    }

    public void setOrgNameList(List<String> orgNameList) {
        this.orgNameList = orgNameList;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Leaves out categoryName, and prints orgNameList under the label orgName using the list's own
     * toString, so two names appear as '[A, B]' inside the quotes.
     */
    @Override
    public String toString() {
        return "MessageResult{" +
                "content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", noticeId='" + noticeId + '\'' +
                ", orgName='" + orgNameList + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", status='" + status + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
