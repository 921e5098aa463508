/*
 * Request and response model for a trade call. The caller fills Request with channel, pay token,
 * sub app id and an RSA-encrypted nonce, chaining the setters, then returns to the outer model
 * with shot(). Response holds a trans_key that getInfo decrypts with Triple DES. The constructor
 * creates both inner objects, so request and response are set from the start.
 */
package com.ixmeto.sdk.model;

import com.ixmeto.sdk.config.BaseModel;
import com.ixmeto.sdk.util.TripleDESUtil;
import com.ixmeto.sdk.util.rsa.Base64Utils;
import com.ixmeto.sdk.util.rsa.RSA_Utils;

import nonce.NonceStore;

public class appTrade extends BaseModel<appTrade.Request, appTrade.Response> {

    public appTrade() {
        request = new appTrade.Request();
        response = new appTrade.Response();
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
        public String sub_appid;

        public String getSub_appid() {
            return sub_appid;
        }

        public String getChannel() {
            return channel;
        }

        /**
         * Returns the stored channel as it is, with no name mapping.
         */
        public String getChannelByName() {
            return this.channel;
        }

        public Request setChannel(String channel) {
            this.channel = channel;
            return this;
        }
        public Request setSub_appid(String sub_appid) {
            this.sub_appid = sub_appid;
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

        /**
         * Encrypts the data bytes with the public key, Base64-encodes the result and records it in
         * NonceStore. On any failure nonce_str becomes "" and nothing is stored, but the Request
         * is still returned for chaining. getBytes uses the platform default charset.
         */
        public Request setNonce_str(String data, String publicKey) {
            try {
                nonce_str = Base64Utils.encode(RSA_Utils.encryptByPublicKey(data.getBytes(), publicKey));
                NonceStore.store(nonce_str);
            } catch (Exception e) {
                nonce_str = "";
                e.printStackTrace();
            }
            return this;
        }

        /**
         * Returns the enclosing appTrade so a setter chain can end on the model itself.
         */
        public appTrade shot() {
            return appTrade.this;
        }
    }


    public class Response {
        public String trans_key;

        /**
         * The trans_key argument is used as the IV and the field as the ciphertext. TripleDESUtil
         * reports its own failures by returning null, and that null is passed through.
         */
        public String getInfo(String des3Key, String trans_key) {
            try {
                return TripleDESUtil.decrypt(des3Key, trans_key, this.trans_key);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }
    }
}
