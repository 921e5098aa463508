/*
 * Decodes Base32 text into bytes using the alphabet A–Z, 2–7. A static table maps each character
 * to its 5-bit value. decode first normalises the input, then shifts those values into a bit
 * buffer. It emits a byte whenever eight or more bits are pending and drops any leftover bits
 * fewer than eight. A character outside the alphabet raises DecodingException.
 */
package mo.gov.smart.common.component.opt;

import java.util.Locale;
import java.util.Map;

/**
 * Base32 decoder
 */
public class Base32String {

    private static final char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray();
    private static final int mask = alphabet.length - 1;
    /**
     * The alphabet has 32 entries, which is 2^5, so this is 5, the number of bits each character
     * carries; mask is 31.
     */
    private static final int bitsPerChar = Integer.numberOfTrailingZeros(alphabet.length);

    private static final Map<Character, Integer> charValues = com.google.common.collect.Maps.newHashMapWithExpectedSize(alphabet.length);

    static
    {
        for (int i = 0; i < alphabet.length; i++)
        {
            charValues.put(alphabet[i], i);
        }
    }

    public static byte[] decode(String string) throws DecodingException
    {
        String str = string.trim();
        str = str.replaceAll("-", "");
        str = str.replaceAll(" ", "");
        // Hyphens, spaces and trailing '=' padding are removed, and letters are uppercased under
        // Locale.US so lowercase input decodes as well.
        str = str.replaceFirst("[=]*$", "");
        str = str.toUpperCase(Locale.US);

        if (str.length() == 0)
            return new byte[0];

        // Only whole bytes are kept: 8 characters give 40 bits, or 5 bytes; 4 characters give 20
        // bits, or 2 bytes, and the last 4 bits are ignored.
        byte[] res = new byte[str.length() * bitsPerChar / 8];

        int buffer = 0;
        int bitsLeft = 0;
        int count = 0;
        for (char c : str.toCharArray())
        {
            if (charValues.containsKey(c)){
                // Older bits shift past bit 31 and are lost, which does no harm: at most 12 bits
                // are pending after each step, and only the top 8 of them are read.
                buffer = (buffer << bitsPerChar) | (charValues.get(c) & mask);
                bitsLeft += bitsPerChar;
            }else
            {
                throw new DecodingException("Illegal character: " + c);
            }
            if (bitsLeft >= 8)
            {
                res[count] = (byte) (buffer >> (bitsLeft - 8));
                count++;
                bitsLeft -= 8;
            }
        }

        return res;
    }

    @SuppressWarnings("serial")
    public static class DecodingException extends Exception
    {
        public DecodingException(String message)
        {
            super(message);
        }
    }
}
