// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): a pay's result (channel, code, message) and its builder.
package com.ixmeto.sdk;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class BocAasPayResult {
    /** The code of a pay that no channel took: the bank, wallet and WeChat apps are billing services not here. */
    public static final String UNPAID = "UNPAID";

    public final String payType;
    public final String resultCode;
    public final String message;

    private BocAasPayResult(Builder builder) {
        payType = builder.payType;
        resultCode = builder.resultCode;
        message = builder.message;
    }

    public static class Builder {
        private String payType = "";
        private String resultCode = UNPAID;
        private String message = "";

        public Builder setPayType(String payType) {
            this.payType = payType;
            return this;
        }

        public Builder setResultCode(String resultCode) {
            this.resultCode = resultCode;
            return this;
        }

        /** WeChat's error code as the SDK's: 0 paid, -2 cancelled, else failed. */
        public Builder transforWeChatResultCode(int errCode) {
            resultCode = errCode == BaseResp.ErrCode.ERR_OK ? "SUCCESS"
                    : errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "CANCEL" : "FAIL";
            return this;
        }

        /** The channel's message, else its code. */
        public Builder transforMessage(String message, String code) {
            this.message = message == null || message.isEmpty() ? code : message;
            return this;
        }

        public BocAasPayResult build() {
            return new BocAasPayResult(this);
        }
    }
}
