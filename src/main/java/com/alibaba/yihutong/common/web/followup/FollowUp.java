/*
 * Holds one redirect entry: a list of target URLs, the URL to send them to, and a match rule.
 * Builder collects the three values and build() passes itself to the constructor, which takes each
 * value over as it is. UrlFollowUpServiceImpl reads the three getters, in the order it registered
 * the entries, when it resolves a URL.
 */
package com.alibaba.yihutong.common.web.followup;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 用于对处理页面重定向。注意：在addFollowUp执行后生效
 * use {@link Builder} to make FollowUp
 */
@Keep
public class FollowUp implements Serializable {
    /**
     * 拦截目标的Urls
     */
    private List<String> mInterceptTargetUrls;

    /**
     * 重定向后的url
     */
    private String mRedirectedUrl;

    /**
     * 过滤规则
     */
    private FollowUpMatchRule mFollowUpMatchRule;

    /**
     * Copies the builder's fields without checking them, so any value left unset stays null. The
     * list reference is shared, not copied, so later changes to the caller's list show up here.
     */
    public FollowUp(Builder builder) {
        mFollowUpMatchRule = builder.followUpMatchRule;
        mInterceptTargetUrls = builder.interceptTargetUrls;
        mRedirectedUrl = builder.redirectedUrl;
    }

    public FollowUpMatchRule getFollowUpMatchRule() {
        return mFollowUpMatchRule;
    }

    public List<String> getInterceptTargetUrls() {
        return mInterceptTargetUrls;
    }

    public String getRedirectedUrl() {
        return mRedirectedUrl;
    }

    /**
     * Each setter returns the builder so calls can be chained. build() can be called more than
     * once, and each call gives a new FollowUp from the current values.
     */
    public static class Builder {
        private List<String> interceptTargetUrls;

        private String redirectedUrl;

        private FollowUpMatchRule followUpMatchRule;

        public Builder setInterceptTargetUrls(List<String> interceptTargetUrls) {
            this.interceptTargetUrls = interceptTargetUrls;
            return this;
        }

        public Builder setRedirectedUrl(String redirectedUrl) {
            this.redirectedUrl = redirectedUrl;
            return this;
        }

        public Builder setFollowUpMatchRule(FollowUpMatchRule followUpMatchRule) {
            this.followUpMatchRule = followUpMatchRule;
            return this;
        }

        public FollowUp build() {
            return new FollowUp(this);
        }
    }
}
