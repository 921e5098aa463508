// Stand-in for the Fast Android Networking library that the app carries relocated under this
// package (not served by Maven Central): only the members the project calls.
package com.alibaba.yihutong.common.androidnetworking;

import android.content.Context;

public class AndroidNetworking {

    private static Context context;

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
    }
}
