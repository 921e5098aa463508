// Stand-in for the BOC aggregated-pay SDK's nonce keeper (com.ixmeto.sdk): keeps the last encrypted nonce sent.
package nonce;

public class NonceStore {
    private static String last;

    public static void store(String nonce) {
        last = nonce;
    }
}
