// Stand-in for the BNU pay SDK's core (com.pellazo.govsdk): the host's callback for an order's outcome (status "Y"/"N",
// errorMsg); the SDK's default one drops it.
package com.pellazo.govsdk.core;

import java.util.Map;

public class SdkCallClient {
    public void onFinish(Map result) {
    }
}
