/*
 * Empty subclass; all behavior is inherited from TFBPayEntrtyActivity.
 */
package com.selvizo.pay;

import com.ixmeto.sdk.TFBPayEntrtyActivity;

public class TFBPayResultActivity extends TFBPayEntrtyActivity {

}
