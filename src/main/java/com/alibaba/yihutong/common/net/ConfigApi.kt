/*
 * Declares configuration RPC operations for valid hosts, a service URL and a share address. Each
 * is bound to its operation type and marked with SignCheck, takes JSON request bodies where it
 * needs input, and returns a nullable wrapped result.
 */
package com.alibaba.yihutong.common.net

import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.net.login.model.ShareUrlResponse
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.annotation.SignCheck

interface ConfigApi {

    @SignCheck
    @OperationType("com.gov.safp.portal.usercenter.white.list.get")
    fun getValidHosts(): ResultContainer<List<String>>?

    @SignCheck
    @OperationType("com.gov.safp.applications.services.item.url")
    fun getRealService(jsonObject: JSONObject): ResultContainer<String>?


    /**
     * 获取分享地址
     */
    @SignCheck
    @OperationType("com.gov.safp.applications.services.share")
    fun getShareUrl(jsonObject: JSONObject): ResultContainer<ShareUrlResponse>?

}
