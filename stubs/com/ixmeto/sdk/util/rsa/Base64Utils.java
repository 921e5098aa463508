// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): Base64 text of bytes.
package com.ixmeto.sdk.util.rsa;

import android.util.Base64;

public class Base64Utils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
