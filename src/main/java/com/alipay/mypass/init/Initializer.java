/*
 * Declares the init(Context) contract that InitManager supplies for SDK setup.
 */
package com.alipay.mypass.init;

import android.content.Context;

public interface Initializer {

    void init(Context context);
}
