// Stand-in for the MPay (pelsaro) pay SDK's callback of OpenSdk: MPay, Alipay, and the server-side order step.
package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

public interface OpenSdkInterfaces {
    void MPayInterfaces(PayResult result);

    void AliPayInterfaces(PayResult result);

    void OpenSDKInterfaces(PayResult result);
}
