// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the host's callback for a pay's result.
package com.ixmeto.sdk;

public interface BocAasCallBack {
    void callback(BocAasPayResult result);
}
