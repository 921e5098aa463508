/*
 * Declares one signed RPC that sends a FacialIdentifyRequest for facial verification and returns a
 * bare Boolean rather than a ResultContainer.
 */
package com.alibaba.yihutong.common.net;

import com.alibaba.yihutong.common.net.facial.identify.request.FacialIdentifyRequest;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface IdentificationCenter {

    @OperationType("com.gov.safp.portal.identification.center.facialIdentify")
    @SignCheck
    Boolean facialVerify(FacialIdentifyRequest request);
}
