// Stand-in for the UePay (GaldeRio) SDK: base of the requests sent to the UePay app.
package com.galderio.sdk.base;

public abstract class BaseRequest {
    /** True when the required fields are all present. */
    public abstract boolean checkValueEmpty();

    public abstract RequestType getReqType();

    /** A field passes when it is not null and not blank. */
    protected boolean check(String value) {
        return value != null && value.trim().length() > 0;
    }
}
