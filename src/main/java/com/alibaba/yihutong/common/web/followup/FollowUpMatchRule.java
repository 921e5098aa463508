/*
 * Serializable pair of flags that tells the redirect service how to compare URLs. The no-argument
 * constructor leaves both flags false.
 */
package com.alibaba.yihutong.common.web.followup;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 用于配置重定向Url过滤规则
 */
@Keep
public class FollowUpMatchRule implements Serializable {
    /**
     * 是否要匹配url的scheme
     */
    boolean filterScheme;
    /**
     * 是否匹配全路径
     */
    boolean filterFullPath;

    public FollowUpMatchRule() {
    }

    public FollowUpMatchRule(boolean scheme,boolean fullPath) {
        this.filterScheme = scheme;
        this.filterFullPath = fullPath;
    }
}
