/*
 * Declares two signed RPC operations on the account's devices: one fetches the device list as
 * AccountDeviceResponse items in a ResultListContainer, the other deletes a device, taking an
 * AccountDeviceResponse as its request.
 */
package com.alibaba.yihutong.common.net;

import com.alibaba.yihutong.common.net.account.model.AccountDeviceResponse;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ResultListContainer;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface AccountClient {
    /**
     * 设备删除
     */
    @OperationType("com.gov.safp.portal.applications.device.delete")
    @SignCheck
    ResultContainer<Object> accountDevicesDelete(AccountDeviceResponse reqeust);

    /**
     * 账户设备
     */
    @OperationType("com.gov.safp.portal.applications.device.get")
    @SignCheck
    ResultListContainer<AccountDeviceResponse> accountDevicesGet();
}
