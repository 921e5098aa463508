// Stand-in for the MPay (pelsaro) pay SDK's result: a status code, a result text and a memo. The one-argument
// constructor reads Alipay's raw answer ("resultStatus={..};result={..};memo={..}").
package com.pelsaro.pay.sdk.base;

public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult() {
    }

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        for (String part : rawResult.split(";")) {
            int open = part.indexOf("={");
            if (open < 0 || !part.endsWith("}")) continue;
            String value = part.substring(open + 2, part.length() - 1);
            switch (part.substring(0, open)) {
                case "resultStatus": resultStatus = value; break;
                case "result": result = value; break;
                case "memo": memo = value; break;
                default:
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMemo() {
        return memo;
    }
}
