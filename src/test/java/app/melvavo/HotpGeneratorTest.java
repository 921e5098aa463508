/*
 * Checks that HotpGenerator.generateCode turns a key and a counter into fixed expected codes of
 * the requested length, including an eight-digit code that starts with a zero.
 */
package app.melvavo;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class HotpGeneratorTest {

    /**
     * The key is the ASCII bytes of these twenty digits, 20 bytes in all.
     */
    private static final byte[] SECRET = "12345678901234567890".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void codesMatchTheRfcVectorsAndKeepLeadingZeros() throws Exception {
        // RFC 4226, appendix D, and RFC 6238's SHA-1 vector at 1111111109 s (counter 37037036).
        assertEquals("755224", HotpGenerator.generateCode(SECRET, 0, 6));
        assertEquals("520489", HotpGenerator.generateCode(SECRET, 9, 6));
        // The leading 0 must be kept, so the code is compared as text, not as a number.
        assertEquals("07081804", HotpGenerator.generateCode(SECRET, 37037036L, 8));
    }
}
