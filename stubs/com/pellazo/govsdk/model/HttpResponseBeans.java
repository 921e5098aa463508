// Stand-in for the BNU pay SDK (com.pellazo.govsdk): the bank server's answer code and message.
package com.pellazo.govsdk.model;

public class HttpResponseBeans {
    private String resCode;
    private String resMsg;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }
}
