// Stand-in for the BNU pay SDK's core (com.pellazo.govsdk): the builder SdkDirector drives; SdkImplBuilder is the SDK's own.
package com.pellazo.govsdk.core;

import android.content.Context;

import java.util.Map;

public abstract class SdkBuilder {
    protected SdkInstance sdkInstance = new SdkInstance();

    public abstract void initialize(String AppID, String AppSecretKey);

    public abstract void setDebug(Boolean setDebug);

    public abstract void setFinish(SdkCallClient SdkCallClient);

    public abstract void setParams(Map _HashMap);

    public abstract void createOrder(Context mContext);
}
