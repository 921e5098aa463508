/*
 * Stand-in for the mPaaS AntUI switch (com.alipay.mobile.antui.basic.AUSwitch): an on/off switch
 * the dark-mode and fingerprint-login layouts place; the platform Switch does the work.
 */
package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

public class AUSwitch extends Switch {

    public AUSwitch(Context context) {
        super(context);
    }

    public AUSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
