/*
 * Declares three remote calls, each bound by @OperationType to an operation string and marked with
 * @SignCheck: one takes no argument and yields a MessageCount, one takes an id request and yields
 * a Boolean, and one takes a request and yields a paged container of MessageResult. Every result
 * arrives wrapped in ResultContainer; the interface holds no state and sets no call order.
 */
package com.alibaba.yihutong.home.core;

import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultPageContainer;
import com.alibaba.yihutong.home.core.request.HomePageMessageNoticesGetReq;
import com.alibaba.yihutong.home.core.request.HomePageMessageNoticesIdReq;
import com.alibaba.yihutong.home.core.result.MessageCount;
import com.alibaba.yihutong.home.core.result.MessageResult;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

// 客户端service 声明
public interface  HomeServiceClient {

    @OperationType("com.gov.safp.portal.messages.notifications.prompts")
    @SignCheck
    ResultContainer<MessageCount> getMessageCount();

    @OperationType("com.gov.safp.portal.homeservice.message.notices.check")
    @SignCheck
    ResultContainer<Boolean> checkNotices(HomePageMessageNoticesIdReq req);

    @OperationType("com.gov.safp.portal.homeservice.message.notices")
    @SignCheck
    ResultContainer<ResultPageContainer<MessageResult>> getNotices(HomePageMessageNoticesGetReq req);
}
