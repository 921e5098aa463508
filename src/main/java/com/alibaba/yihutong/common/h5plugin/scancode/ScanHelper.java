/*
 * Singleton that starts CustomScanActivity with scan options as intent extras. It keeps one
 * pending callback, which notifyScanResult delivers once.
 */
package com.alibaba.yihutong.common.h5plugin.scancode;

import android.content.Context;
import android.content.Intent;

public class ScanHelper {
    /**
     * Holds at most one pending callback. A new scan replaces any earlier callback that has not
     * been answered.
     */
    private ScanCallback scanCallback;

    private ScanHelper() {
    }

    /**
     * The callback is cleared after one delivery, so a repeated or late result is ignored. A
     * result that arrives with no callback set is dropped.
     */
    void notifyScanResult(boolean isSuccess, Intent data) {
        if (scanCallback != null) {
            scanCallback.onScanResult(isSuccess, data);
            scanCallback = null;
        }
    }

    public void scan(Context context, boolean isShowAlbum, boolean isShort, String tipTitle, String title, ScanCallback callback) {
        // With a null context, the callback is not stored and is never called.
        if (context == null) {
            return;
        }
        scanCallback = callback;//设置扫描结果处理
        Intent scanIntent = new Intent(context, CustomScanActivity.class);
        // Needed because callers may pass a non-activity context, such as the application context.
        scanIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        scanIntent.putExtra("is_show_album", isShowAlbum);
        scanIntent.putExtra("show_tip_text", tipTitle);
        scanIntent.putExtra("show_title_text", title);
        //进入短流程
        scanIntent.putExtra("short", isShort);
        //启动
        context.startActivity(scanIntent);
    }

    public static ScanHelper getInstance() {
        return Holder.getInstance();
    }

    private static class Holder {
        /**
         * Created when Holder is first loaded by getInstance, and the JVM's class initialization
         * makes that thread-safe.
         */
        private static ScanHelper instance = new ScanHelper();

        static ScanHelper getInstance() {
            return instance;
        }

    }

    public interface ScanCallback {
        void onScanResult(boolean isSuccess, Intent data);
    }

}
