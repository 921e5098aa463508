/*
 * Declares one RPC call, verifySignature, bound by OperationType to a named remote operation and
 * marked with SignCheck; HttpClient.thirdH5Api supplies its proxy.
 */
package com.alibaba.yihutong.common.net

import com.alibaba.yihutong.common.net.login.model.ResultContainer
import com.alibaba.yihutong.common.net.login.model.SignatureResponse
import com.alipay.mobile.framework.service.annotation.OperationType
import com.alipay.mobile.framework.service.annotation.SignCheck

interface ThirdH5Api {

    @OperationType("com.gov.safp.portal.usercenter.account.verifySignature")
    @SignCheck
    fun verifySignature(requestParam: RequestParam?): ResultContainer<SignatureResponse?>?
}
