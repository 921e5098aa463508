// Stand-in for the UePay (GaldeRio) SDK: the kinds of request.
package com.galderio.sdk.base;

public enum RequestType {
    AUTH, BINDCARD, PAY
}
