/*
 * Same request and response shape as appTrade, but the channel is stored as a two-digit code and
 * the nonce is encrypted with RSAUtil, whose output is URL-encoded. setChannel maps "WeChat",
 * "aliPay" and "BOC" to "02", "01" and "00", and getChannelByName maps them back, so a known name
 * survives a round trip. The raw nonce input goes into a static field shared by all instances,
 * which each setNonce_str call overwrites.
 */
package com.ixmeto.sdk.model;

import com.ixmeto.sdk.config.BaseModel;
import com.ixmeto.sdk.util.RSAUtil;

import nonce.NonceStore;

public class appTradeCache extends BaseModel<appTradeCache.Request, appTradeCache.Response> {

    public appTradeCache() {
        request = new appTradeCache.Request();
        response = new appTradeCache.Response();
    }

    public class Request {
        /**
         * 渠道
         */
        public String channel;
        /**
         * 支付Token
         */
        public String pay_token;

        /**
         * 随机数
         */
        public String nonce_str;


        public String getChannel() {
            return channel;
        }

        /**
         * A null or unknown code gives ""; for example, a stored "03" maps to "".
         */
        public String getChannelByName() {
            String str = channel == null ? "" : channel;
            switch (str) {
                case "01":
                    return "aliPay";
                case "02":
                    return "WeChat";
                case "00":
                    return "BOC";
                default:
                    ;

            }
            return "";
        }

        public Request setChannel(String channel) {
            // This reassigns the parameter, not the field: a null argument ends up stored as "".
            // Any other string is stored as given, so passing "02" stores "02" and
            // getChannelByName later returns "WeChat".
            channel = channel == null ? "" : channel;
            if (channel.equals("WeChat")) {
                this.channel = "02";
            } else if (channel.equals("aliPay")) {
                this.channel = "01";
            } else if (channel.equals("BOC")) {
                this.channel = "00";
            } else {
                this.channel = channel;
            }
            return this;
        }

        public String getNonce_str() {
            return nonce_str;
        }

        public String getPay_token() {
            return pay_token;
        }

        public Request setPay_token(String pay_token) {
            this.pay_token = pay_token;
            return this;
        }

        public Request setNonce_str(String data, String publicKey) {
            try {
                // The raw data is saved before encrypting, so it stays set even when encryption
                // fails and nonce_str is set to "".
                uuid = data;
                nonce_str = RSAUtil.encryptByPublicKey(publicKey, data);
                NonceStore.store(nonce_str);

            } catch (Exception e) {
                nonce_str = "";
                e.printStackTrace();
            }
            return this;
        }

        public appTradeCache shot() {
            return appTradeCache.this;
        }
    }

    private static String uuid;

    public class Response {
        public String trans_key;
    }
}
