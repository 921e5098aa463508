// Stand-in for the MPay (pelsaro) pay SDK's constants: the WeChat app id the app sets, the key sent with a WeChat
// order, the broadcast the WeChat result comes back on, and the MPay wallet app's package.
package com.pelsaro.pay.sdk.base;

public class ConstantBase {
    public static String WeChatAppId = "";
    public static String WeChatPayAuthenticationKey = "pelsaro.pay.sdk";
    public static String Action_WechatPayResp = "com.pelsaro.pay.sdk.wechat.pay.resp";

    public static String getMPayPackageName() {
        return "com.macaupass.rechargeEasy";
    }
}
