/*
 * Declares a remote client with three calls, each bound by its OperationType string to one server
 * list of links and marked with SignCheck. Each call returns its result as one String inside a
 * ResultContainer, so the links come back as a single string, not a parsed list.
 */
package com.alibaba.yihutong.common.net;

import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface WhiteListClient {

    /**
     * 返回免登白名单链接
     */
    @OperationType(value = "com.gov.safp.portal.login.url.list")
    @SignCheck()
    ResultContainer<String> getLoginList();

    /**
     * 返回输入状态栏字体白名单链接
     */
    @OperationType(value = "com.gov.safp.portal.input.url.list")
    @SignCheck()
    ResultContainer<String> getInputList();

    /**
     * 返回顶层项目拦截白名单列表
     */
    @OperationType(value = "com.gov.safp.portal.link.white.list")
    @SignCheck()
    ResultContainer<String> getWhiteList();
}
