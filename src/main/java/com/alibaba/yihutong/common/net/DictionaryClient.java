/*
 * Declares the signed RPC that fetches dictionary data as a string in a ResultContainer;
 * CommonInterceptor always sets this operation's Accept-Language header to the stored app
 * language.
 */
package com.alibaba.yihutong.common.net;

import com.alibaba.yihutong.common.net.dictionary.request.GetDictionaryRequest;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface DictionaryClient {

    /**
     * 获取数据字典
     */
    @OperationType("com.gov.safp.portal.dictionary.group.cache.app")
    @SignCheck
    ResultContainer<String> getDictionaryData(GetDictionaryRequest request);
}
