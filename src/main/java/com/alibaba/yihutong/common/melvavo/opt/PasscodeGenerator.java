/*
 * Turns a counter, optionally followed by challenge bytes, into a fixed-length decimal passcode,
 * and checks codes against it. generate packs the counter as eight big-endian bytes. hashToCode
 * signs them with the Signer, picks four hash bytes using the last byte's low nibble, drops the
 * sign bit, reduces the value modulo ten to the power of digits and left-pads it with zeros. The
 * verify methods regenerate codes for one counter or a window of counters and compare the strings.
 * A Mac passed in is wrapped in a Signer, so the same Mac object is reused for every call on this
 * instance.
 */
package com.alibaba.yihutong.common.melvavo.opt;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;

public class PasscodeGenerator {
    private static final int MAX_DIGITS = 9;
    private static final int DEFAULT_DIGITS = 6;
    private static final int MIN_DIGITS = 1;
    private static final int[] POWERS_OF_TEN = new int[]{1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};
    private final Signer signer;
    private final int digits;

    /**
     * Reads four bytes starting at offset as a big-endian int; if fewer than four bytes remain,
     * the EOFException is rethrown as IllegalStateException.
     */
    private int readIntAt(byte[] bytes, int offset) {
        DataInput input = new DataInputStream(new ByteArrayInputStream(bytes, offset, bytes.length - offset));
        try {
            return input.readInt();
        }catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private String zeroPad(int value) {
        String result = Integer.toString(value);

        // Prepends zeros until the length reaches digits, so 42 with six digits becomes 000042;
        // strings already that long are left as they are.
        for(int length = result.length(); length < this.digits; ++length) {
            result = "0" + result;
        }

        return result;
    }

    /**
     * hashToCode reads up to offset 15 plus four bytes, so the result must hold at least 19 bytes
     * for every possible offset.
     */
    interface Signer {
        byte[] compute(byte[] data) throws GeneralSecurityException;
    }

    public PasscodeGenerator(Mac mac) {
        this(mac, 6);
    }

    public String generate(long counter) throws GeneralSecurityException {
        byte[] data = ByteBuffer.allocate(8).putLong(counter).array();
        return this.hashToCode(data);
    }

    public String generate(long counter, byte[] challenge) throws GeneralSecurityException {
        if (challenge == null) {
            return this.generate(counter);
        } else {
            // The counter comes first, then the whole challenge, so the signed input is 8 plus
            // challenge.length bytes.
            byte[] data = ByteBuffer.allocate(8 + challenge.length).putLong(counter).put(challenge, 0, challenge.length).array();
            return this.hashToCode(data);
        }
    }

    public String hashToCode(byte[] data) throws GeneralSecurityException {
        byte[] hash = this.signer.compute(data);
        // dynamic truncation: the low nibble of the last byte selects the offset
        int offset = hash[hash.length - 1] & 15;
        // Example: if the last byte's low nibble is 10, bytes 10 to 13 form the int; masking the
        // top bit keeps it non-negative before the remainder, so with six digits the code lies in
        // 0 to 999999.
        int code = (this.readIntAt(hash, offset) & 2147483647) % POWERS_OF_TEN[this.digits];
        return this.zeroPad(code);
    }

    public boolean verify(long counter, String code) throws GeneralSecurityException {
        // A null challenge means only the counter is signed; the match is an exact string
        // comparison, leading zeros included.
        return this.generate(counter, null).equals(code);
    }

    public boolean verifyAdjacent(long counter, String code) throws GeneralSecurityException {
        return this.verifyInWindow(code, counter, 1, 1);
    }

    public boolean verifyInWindow(String code, long counter, int pastIntervals, int futureIntervals) throws GeneralSecurityException {
        // Negative window sizes are clamped to zero, so the loop always checks at least the
        // counter itself.
        pastIntervals = Math.max(pastIntervals, 0);
        futureIntervals = Math.max(futureIntervals, 0);

        // Tries counters from counter minus past to counter plus future inclusive;
        // verifyAdjacent's 1 and 1 check three codes and stop at the first match.
        for(int i = -pastIntervals; i <= futureIntervals; ++i) {
            String candidate = this.generate(counter + (long)i, null);
            if (candidate.equals(code)) {
                return true;
            }
        }

        return false;
    }

    public PasscodeGenerator(Signer signer) {
        this(signer, 6);
    }

    public PasscodeGenerator(final Mac mac, int passCodeLength) {
        // Adapts the Mac to a Signer; doFinal also resets the Mac, so each call starts from a
        // fresh state with the same key.
        this(new Signer() {
            @Override
            public byte[] compute(byte[] data) {
                return mac.doFinal(data);
            }
        }, passCodeLength);
    }

    public PasscodeGenerator(Signer signer, int passCodeLength) {
        // The length indexes POWERS_OF_TEN, whose last entry is ten to the ninth, so nine is the
        // largest length the modulus supports.
        if (passCodeLength >= 0 && passCodeLength <= 9) {
            this.signer = signer;
            this.digits = passCodeLength;
        }else {
            throw new IllegalArgumentException("PassCodeLength must be between 1 and 9 digits.");
        }
    }
}
