/*
 * Reports a non-0000 respCode with the fixed status 6004 and the server's respCode as the result
 * text; respCode 1001 gives status 6004 and result 1001.
 */
package com.pelsaro.pay.sdk;

import org.json.JSONObject;

public class RespCodeErrorTask implements Runnable {
    public final AliPayHttpCallback owner;
    public final JSONObject json;

    public RespCodeErrorTask(AliPayHttpCallback owner,JSONObject json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        owner.result.setResultStatus("6004");//支付返回异常
        owner.result.setResult(json.optString("respCode"));
        owner.interfaces.AliPayInterfaces(owner.result);
    }

}
