// Stand-in for the BOC aggregated-pay SDK (com.ixmeto.sdk): the screen the TFB app answers a pay to.
package com.ixmeto.sdk;

public class TFBPayEntrtyActivity extends PayEntityActivity {
    @Override
    protected String payType() {
        return "TFB";
    }
}
