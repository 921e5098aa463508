// Stand-in for the UePay (GaldeRio) SDK: the app's result callback.
package com.galderio.sdk;

public interface GaldeRioCallback {
    void payResult(String code, String msg);
}
