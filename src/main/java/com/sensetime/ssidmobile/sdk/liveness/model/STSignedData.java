/*
 * Pairs a data string with its sign string; only the private constructor creates instances.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

public class STSignedData {
    public String data;
    /**
     * data的签名
     */
    public String sign;

    private STSignedData(String data, String sign) {
        this.data = data;
        this.sign = sign;
    }
}
