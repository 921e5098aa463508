/*
 * Posted when the server answers 200 with a respCode other than "0000". It sets status 6004,
 * stores that respCode as the result text, and notifies the caller.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class ResponseErrorRunnable implements Runnable {
    public final PayCallback payCallback;
    public final JSONObject response;

    public ResponseErrorRunnable(PayCallback payCallback, JSONObject response) {
        this.payCallback = payCallback;
        this.response = response;
    }

    @Override
    public void run() {
        payCallback.result.setResultStatus("6004");
        payCallback.result.setResult(response.optString("respCode"));
        payCallback.callback.APayInterfaces(payCallback.result);
    }
}
