/*
 * Reports connectivity through the ConnectivityManager of the context held by AppContextHolder.
 * One method names the active network's kind as a short label, and the other says whether any
 * known network is connected.
 */
package com.alibaba.yihutong.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.yihutong.common.AppContextHolder;

public class NetworkUtils {

    public static String getNetworkType() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager and a missing active network both give "NONE".
        if (connectivity == null) {
            return "NONE";
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return "NONE";
            } else {
                int nType = info.getType();
                // Network types other than mobile and Wi-Fi keep this fallback label.
                String cm = "AUTO";

                if (nType == ConnectivityManager.TYPE_MOBILE) {
                    // A mobile network whose extra info equals "cmnet" in any case is labelled
                    // "CMNET"; every other mobile network, including one with null extra info, is
                    // labelled "CMWAP".
                    if (info.getExtraInfo() != null && info.getExtraInfo().toLowerCase().equals("cmnet")) {
                        cm = "CMNET";
                    } else {
                        cm = "CMWAP";
                    }
                } else if (nType == ConnectivityManager.TYPE_WIFI) {
                    cm = "WIFI";
                }

                return cm;
            }
        }
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager mNetworkManager = (ConnectivityManager) AppContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mNetworkManager == null) {
            return false;
        }
        NetworkInfo[] infos = mNetworkManager.getAllNetworkInfo();
        if (infos != null) {
            // Returns on the first network in the CONNECTED state; a null array or no connected
            // network gives false, so connecting or suspended networks count as offline.
            for (NetworkInfo ni : infos) {
                if (ni.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
