/*
 * Produces a lowercase hex signature for a request's content with the app secret, choosing MD5,
 * HMAC-SHA256, SHA-256 or SM3 by the request's signType. clientSign is the entry point: it fills
 * in a missing secret from the application's manifest metadata and then dispatches. Each signer
 * returns a SignResult that carries the sign type, a success flag and, on most failures, an error
 * code. The digest signers hash "secret&content", while HMAC uses the secret as its key. The
 * helpers at the bottom share one nibble-to-character encoder.
 */
package com.alipay.mobile.common.netsdkextdepend.security;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.common.netsdkextdepend.selfutil.EnvUtil;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;
import com.alipay.mobile.common.transport.utils.LogCatUtil;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

public class ClientSignUtil {
    private static final String UTF8_CHARSET_NAME = "UTF-8";
    /**
     * Indexed by a 4-bit value from 0 to 15 to give one hex character.
     */
    private static final char[] HEX_LOWER_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    private static final char[] HEX_UPPER_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static SignResult signSha256(SignRequest request) {
        // The hashed text is the secret, then "&", then the content: secret "s" with content "a=1"
        // gives "s&a=1". Only the content is logged.
        String signContent = request.appSec + "&" + request.content;
        LogCatUtil.debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;

        try {
            // On an encoding failure, success is false and the sign is null, but unlike the other
            // signers no error code is set.
            sign = bytesToHexString(sha256Bytes(signContent));
            result.setSuccess(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setSuccess(false);
        }

        result.sign = sign;
        return result;
    }

    private static SignResult signMd5(SignRequest request) {
        String signContent = request.appSec + "&" + request.content;
        LogCatUtil.debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;
        String sign = null;

        try {
            sign = bytesToHexString(MessageDigest.getInstance("MD5").digest(signContent.getBytes("utf-8")));
            result.setSuccess(true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            result.setErrorCode("704");
            result.setSuccess(false);
        }

        result.sign = sign;
        return result;
    }

    private static SignResult signSm3(SignRequest request) {
        String signContent = request.appSec + "&" + request.content;
        LogCatUtil.debug("ClientSignUtil", request.content);
        SignResult result = new SignResult();
        result.signType = request.signType;

        try {
            result.sign = sm3Hex(signContent);
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("702");
            result.setSuccess(false);
        }

        return result;
    }

    /**
     * A missing secret is loaded from metadata and written back into the caller's request object,
     * so later use of that request sees the loaded value. If it is still empty, the request fails
     * with "7014.4" and no signer runs.
     */
    public static SignResult clientSign(SignRequest request) {
        if (TextUtils.isEmpty(request.appSec)) {
            request.appSec = getAppSecFromMetaData(EnvUtil.getContext());
        }

        if (TextUtils.isEmpty(request.appSec)) {
            SignResult result = new SignResult();
            result.setErrorCode("7014.4");
            result.setSuccess(false);
            return result;
        } else {
            // signType 1 and any value without a case, 2 included, use MD5; 3 uses HMAC-SHA256, 4
            // uses SHA-256 and 5 uses SM3.
            switch(request.signType) {
                case 1:
                default:
                    return signMd5(request);
                case 3:
                    return signHmacSha256(request);
                case 4:
                    return signSha256(request);
                case 5:
                    return signSm3(request);
            }
        }
    }

    @TargetApi(
            value = 19
    )
    private static String hmacSha256Hex(String content, String secret) throws NoSuchAlgorithmException, InvalidKeyException {
        // Here the raw content is the message and the secret is the key; no "secret&content"
        // string is built.
        Mac mac = Mac.getInstance("hmacsha256");
        SecretKeySpec keySpec = new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "hmacsha256");
        mac.init(keySpec);
        byte[] digest = mac.doFinal(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();
        byte[] bytes = digest;
        int length = digest.length;

        for(int i = 0; i < length; ++i) {
            byte value = bytes[i];
            // OR-ing in 256 forces a three-digit hex string, and substring(1, 3) drops the leading
            // "1": byte 0x0a becomes 0x10a, then "10a", then "0a".
            builder.append(Integer.toHexString(256 | value & 255).substring(1, 3));
        }

        // Integer.toHexString already gives lowercase digits, so this call leaves the text
        // unchanged.
        return builder.toString().toLowerCase();
    }

    private static SignResult signHmacSha256(SignRequest request) {
        SignResult result = new SignResult();
        result.signType = request.signType;

        try {
            result.sign = hmacSha256Hex(request.content, request.appSec);
            result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            result.setErrorCode("701");
            result.setSuccess(false);
        }

        return result;
    }

    public static String getAppSecFromMetaData(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // 128 is PackageManager.GET_META_DATA, which is needed for metaData to be filled; a
            // null bundle throws, and that is caught below.
            Bundle metaData = packageManager.getApplicationInfo(context.getPackageName(), 128).metaData;
            Object value = metaData.get("mpaas_appsec");
            String appSec = value != null ? value.toString() : null;
            if (!TextUtils.isEmpty(appSec)) {
                LogCatUtil.info("ClientSignUtil", "getAppKeyFromMetaData. appsec found");
                return appSec;
            }
        } catch (Throwable e) {
            LogCatUtil.warn("ClientSignUtil", "getAppKeyFromMetaData get appsec fail", e);
        }

        // A missing key, a blank value or any failure gives an empty string, never null.
        return "";
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    public static MessageDigest getSha256Digest() {
        return getDigest("SHA-256");
    }

    private static byte[] sha256Digest(byte[] input) {
        return getSha256Digest().digest(input);
    }

    @TargetApi(
            value = 19
    )
    private static String sm3Hex(String input) {
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);
        SM3Digest digest = new SM3Digest();
        digest.update(bytes, 0, bytes.length);
        // SM3 has a 32-byte digest, so the hex result is 64 characters long.
        byte[] output = new byte[digest.getDigestSize()];
        digest.doFinal(output, 0);
        return bytesToHexString(output);
    }

    private static char[] encodeLowerHex(byte[] input) {
        return encodeHex(input, HEX_LOWER_DIGITS);
    }

    private static char[] toHexChars(byte[] input) {
        return encodeLowerHex(input);
    }

    private static byte[] sha256Bytes(String input) throws UnsupportedEncodingException {
        return sha256Digest(input.getBytes("utf-8"));
    }

    private static String bytesToHexString(byte[] input) {
        return new String(toHexChars(input));
    }

    private static char[] encodeHex(byte[] input, char[] digits) {
        int length = input.length;
        // Each byte gives two characters, so the output is twice the input length.
        char[] output = new char[length << 1];
        int index = 0;

        for(int i = 0; i < length; ++i) {
            // The byte is promoted to int, so masking before the unsigned shift keeps sign bits
            // out of the index: byte 0xA7 gives 0xA0 >>> 4 = 10, which is 'a', and 15 & 0xA7 = 7,
            // which is '7'.
            output[index++] = digits[(240 & input[i]) >>> 4];
            output[index++] = digits[15 & input[i]];
        }

        return output;
    }
}
