package app.melvavo;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HotpGenerator {
    private static final int[] POWERS_OF_TEN = { 1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000 };

    /**
     * Generates an HOTP code.
     *
     * @param secret
     *            the secret key
     * @param movingFactor
     *            the current counter
     * @param codeDigits
     *            the number of digits in the OTP
     *
     * @return the numeric code, left-padded with zeros to {@code codeDigits} digits
     */
    public static String generateCode(byte[] secret, long movingFactor, int codeDigits)
            throws NoSuchAlgorithmException, InvalidKeyException {
        // put movingFactor value into text byte array
        String result;
        byte[] text = new byte[8];
        // Writes the counter big-endian into 8 bytes, lowest byte last; the unsigned shift keeps
        // negative counters from sign-filling.
        for (int i = text.length - 1; i >= 0; i--) {
            text[i] = (byte) (movingFactor & 0xff);
            movingFactor >>>= 8;
        }

        // compute hmac hash
        SecretKeySpec signKey = new SecretKeySpec(secret, "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signKey);
        byte[] hash = mac.doFinal(text);

        // put selected bytes into result int
        int offset = hash[hash.length - 1] & 0xf;

        // Masking the top byte with 0x7f clears the sign bit, so binary is never negative and the
        // modulo below gives a non-negative code.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);

        // codeDigits must be 0 to 8; a larger value overruns the table and throws
        // ArrayIndexOutOfBoundsException.
        int otp = binary % POWERS_OF_TEN[codeDigits];

        result = Integer.toString(otp);
        // Left-pads with zeros, so 42 with six digits becomes "000042".
        while (result.length() < codeDigits) {
            result = "0" + result;
        }
        return result;
    }
}
