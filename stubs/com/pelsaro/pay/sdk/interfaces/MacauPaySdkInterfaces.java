// Stand-in for the MPay (pelsaro) pay SDK's callback of its older MacauPaySdk: one method per channel.
package com.pelsaro.pay.sdk.interfaces;

import com.pelsaro.pay.sdk.base.PayResult;

public interface MacauPaySdkInterfaces {
    void MPayInterfaces(PayResult result);

    void APayInterfaces(PayResult result);
}
