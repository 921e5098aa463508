/*
 * Computes hex request signatures for a SignRequest, using one of four digests chosen by its
 * signType. sign fills in a missing app secret from the manifest meta-data, rejects the request
 * when none is found, and then dispatches. The MD5, SHA-256 and SM3 paths hash the string appSec +
 * "&" + content, while HMAC-SHA256 keys the MAC with appSec and hashes content alone. Each path
 * returns a SignResult carrying the request's signType, a lowercase hex sign on success and,
 * except for SHA-256, a path-specific error code on failure.
 */
package security.sign;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.netsdkextdependapi.security.SignRequest;
import com.alipay.mobile.common.netsdkextdependapi.security.SignResult;

import appcontext.AppContextProvider;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.digests.SM3Digest;

public final class SignUtil {
    private static final char[] HEX_LOWER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    private static final char[] HEX_UPPER_DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    /**
     * Example: appSec "k" and content "a=1" hash the UTF-8 bytes of "k&a=1", and the 16-byte MD5
     * becomes 32 hex characters. On failure sign stays null and the error code is 704.
     */
    private static SignResult signMd5(SignRequest request) {
        String digestStr = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", "***&" + request.content);
        SignResult signResult = new SignResult();
        signResult.signType = request.signType;
        String sign = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] cipher = messageDigest.digest(digestStr.getBytes("utf-8"));
            sign = toHexString(cipher);
            signResult.setSuccess(true);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            signResult.setErrorCode("704");
            signResult.setSuccess(false);
        }
        signResult.sign = sign;
        return signResult;
    }

    /**
     * Turns the checked NoSuchAlgorithmException into an unchecked IllegalArgumentException.
     * signSha256 does not catch it, so it would propagate out of sign.
     */
    private static MessageDigest getMessageDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    @TargetApi(19)
    private static String sm3Digest(String srcText) {
        byte[] data = srcText.getBytes(StandardCharsets.UTF_8);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        // getDigestSize is 32 for SM3, so the hex result is 64 characters long.
        byte[] hash = new byte[sm3.getDigestSize()];
        sm3.doFinal(hash, 0);
        return toHexString(hash);
    }

    /**
     * Only content is MACed; appSec is used purely as the key, with no "&" joining.
     * StandardCharsets needs API 19, which the annotation reflects.
     */
    @TargetApi(19)
    private static String hmacSha256Hex(String srcText, String key) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac hmacSha256 = Mac.getInstance("hmacsha256");
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "hmacsha256");
        hmacSha256.init(secretKey);
        byte[] macBytes = hmacSha256.doFinal(srcText.getBytes(StandardCharsets.UTF_8));
        StringBuilder hexString = new StringBuilder();
        for (byte macByte : macBytes) {
            // OR-ing with 0x100 forces a three-digit hex string, so small bytes keep their leading
            // zero. For example, byte 0x0A becomes 0x10A, giving "10a", and substring(1, 3) yields
            // "0a". The 0xff mask stops negative bytes from sign-extending.
            String hex = Integer.toHexString(macByte & 0xff | 0x100).substring(1, 3);
            hexString.append(hex);
        }
        return hexString.toString().toLowerCase();
    }

    /**
     * Writes two characters per byte, high nibble first, so the output is twice the input length
     * and an empty input gives an empty array. The mask before the shift matters because a byte is
     * sign-extended: for 0xFF (-1), (b & 0xF0) >>> 4 is 15, so the pair is "ff".
     */
    private static char[] toHexChars(byte[] binary, char[] digits) {
        int binaryLength = binary.length;
        char[] outBuffer = new char[binaryLength << 1];
        int i = 0;
        for (int j = 0; j < binaryLength; j++) {
            outBuffer[i++] = digits[(binary[j] & 0xF0) >>> 4];
            outBuffer[i++] = digits[binary[j] & 0x0F];
        }
        return outBuffer;
    }

    /**
     * Always uses the lowercase table, so toHexString output is lowercase.
     */
    private static char[] toHexChars(byte[] binary) {
        return toLowerHexChars(binary);
    }

    private static char[] toLowerHexChars(byte[] binary) {
        return toHexChars(binary, HEX_LOWER_DIGITS);
    }

    private static MessageDigest sha256Digest() {
        return getMessageDigest("SHA-256");
    }

    private static byte[] sha256(byte[] input) {
        return sha256Digest().digest(input);
    }

    private static byte[] sha256Bytes(String dataStr) throws UnsupportedEncodingException {
        return sha256(dataStr.getBytes("utf-8"));
    }

    private static String toHexString(byte[] input) {
        return new String(toHexChars(input));
    }

    /**
     * Unlike the other paths, a failure here sets no error code, only success false with a null
     * sign.
     */
    private static SignResult signSha256(SignRequest request) {
        String digestStr = request.appSec + "&" + request.content;
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", "***&" + request.content);
        SignResult signResult = new SignResult();
        signResult.signType = request.signType;
        String sign = null;
        try {
            byte[] cipher = sha256Bytes(digestStr);
            sign = toHexString(cipher);
            signResult.setSuccess(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            signResult.setSuccess(false);
        }
        signResult.sign = sign;
        return signResult;
    }

    private static SignResult signSm3(SignRequest request) {
        String digestStr = new StringBuilder(request.appSec).append("&").append(request.content).toString();
        LoggerFactory.getTraceLogger().debug("ClientSignUtil", "***&" + request.content);
        SignResult signResult = new SignResult();
        signResult.signType = request.signType;
        try {
            // Any exception from the digest, including a runtime one, maps to error code 702, and
            // sign is left unset.
            signResult.sign = sm3Digest(digestStr);
            signResult.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            signResult.setErrorCode("702");
            signResult.setSuccess(false);
        }
        return signResult;
    }

    private static SignResult signHmacSha256(SignRequest request) {
        SignResult signResult = new SignResult();
        signResult.signType = request.signType;
        try {
            // Argument order matters: content is the message and appSec is the key. Any failure
            // maps to 701.
            signResult.sign = hmacSha256Hex(request.content, request.appSec);
            signResult.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            signResult.setErrorCode("701");
            signResult.setSuccess(false);
        }
        return signResult;
    }

    /**
     * Mutates the request: a secret found in the meta-data is written back into request.appSec, so
     * a caller reusing the object sees it. A secret that is still empty yields error code 7014.4,
     * and signType is not set on that result.
     */
    public static SignResult sign(SignRequest request) {
        if (TextUtils.isEmpty(request.appSec)) {
            request.appSec = getAppSecFromMetaData(AppContextProvider.getContext());
        }

        if (TextUtils.isEmpty(request.appSec)) {
            SignResult signResult = new SignResult();
            signResult.setErrorCode("7014.4");
            signResult.setSuccess(false);
            return signResult;
        }
        // 3: HMAC-SHA256, 4: SHA-256, 5: SM3, anything else: MD5
        switch (request.signType) {
            case 3: {
                return signHmacSha256(request);
            }
            case 4: {
                return signSha256(request);
            }
            case 5: {
                return signSm3(request);
            }
            default:
                return signMd5(request);
        }
    }

    /**
     * Returns the meta-data value as a string, or "" when it is absent or empty or the lookup
     * throws. The secret itself is replaced with asterisks in the log line.
     */
    private static String getAppSecFromMetaData(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object mLoadedAppSec = ai.metaData.get("mpaas_appsec");
            String appSec = mLoadedAppSec != null ? mLoadedAppSec.toString() : null;
            if (!TextUtils.isEmpty(appSec)) {
                LoggerFactory.getTraceLogger().info("ClientSignUtil", "getAppKeyFromMetaData. appsec=[***]");
                return appSec;
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().warn("ClientSignUtil", "getAppKeyFromMetaData get appsec fail", e);
        }
        return "";
    }
}
