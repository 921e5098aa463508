// Stand-in for the BOC aggregated-pay SDK's manager (com.ixmeto.sdk): keeps the pay screen, the host's callback and the
// WeChat API. The channels it would hand a trade to (bank apps, WeChat) are billing services that are not here: every
// pay is answered UNPAID through the host's callback.
package com.ixmeto.sdk;

import com.pelsaro.pay.sdk.base.ConstantBase;
import com.tencent.mm.opensdk.openapi.IWXAPI;

public class BocAasPayManager {
    public static final BocAasPayManager manager = new BocAasPayManager();
    private static final Canister canister = new Canister();
    private TransferActivity transferActivity;

    public static Canister getCanister() {
        return canister;
    }

    public void setTransferActivity(TransferActivity transferActivity) {
        this.transferActivity = transferActivity;
    }

    public void dismissPayView() {
        TransferActivity shown = transferActivity;
        transferActivity = null;
        if (shown != null) shown.finish();
    }

    public void toPay(String payType, String payData) {
        BocAasCallBack callBack = canister.getBankCallBack();
        if (callBack != null) {
            callBack.callback(canister.getPayResult().setPayType(payType)
                    .setResultCode(BocAasPayResult.UNPAID).transforMessage("", BocAasPayResult.UNPAID).build());
        }
        dismissPayView();
    }

    /** What the host gave the SDK: its WeChat app id (the app's, as the MPay SDK keeps it) and its callback. */
    public static class Canister {
        /** Set through the SDK's init, which nothing in this app calls: no host callback. */
        private BocAasCallBack bankCallBack;
        private IWXAPI iwxapi;

        public String getWechatAppId() {
            return ConstantBase.WeChatAppId;
        }

        public BocAasCallBack getBankCallBack() {
            return bankCallBack;
        }

        public BocAasPayResult.Builder getPayResult() {
            return new BocAasPayResult.Builder();
        }

        public IWXAPI getIwxapi() {
            return iwxapi;
        }

        public void setIwxapi(IWXAPI iwxapi) {
            this.iwxapi = iwxapi;
        }
    }
}
