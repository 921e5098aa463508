/*
 * Decides whether the web-view core can be started, and fetches it when it cannot. canInit checks
 * first for a core packaged in the app's lib directory, and looks for it only once. If there is
 * none, it refuses while a download runs, and then falls back to a path and version recorded in
 * the "h5_ucsdkLocalUpdatePath" preferences. downloadUcCore queues a download into the app's
 * "plugins_lib" directory, and its callback wrapper writes those two preference values on success,
 * which is what later makes hasDownloadUcCore return true. The static isDownloading flag links
 * these paths: it is set before a download is queued and cleared on cancel, failure or completion.
 */
package com.alipay.mobile.nebulauc.dynamic;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallback;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.DownloadService;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulauc.impl.UcServiceSetup;

/**
 * All state is static, so the preset check and the single running download apply to the whole
 * process.
 */
class DynamicUcHelper {

    private static final String TAG = "DynamicUcHelper";

    /**
     * Result of the one preset lookup; it is meaningful only once sHasInitPresetUcCore is true,
     * and it stays false if the lookup threw.
     */
    private static boolean sHasPresetUcCore;
    // 标记是否去预置找过uc so
    private static boolean sHasInitPresetUcCore;

    /**
     * Volatile because canInit reads it without the class lock, while the download callbacks that
     * clear it may run on whatever thread the download service uses.
     */
    private static volatile boolean isDownloading;

    // uc so包路径
    private static String sUnzipLocalUpdatePath = "";
    // uc so包版本
    private static String sUnzipLocalUpdateVersion = "";

    /**
     * A bundled core takes priority, so a running download never blocks init when one exists;
     * otherwise init is refused during a download even if an older download is recorded, and only
     * after that is the recorded download consulted.
     */
    public static boolean canInit() {
        // 检查预置内核是否可用
        if (hasPresetUcCore()) {
            return true;
        }

        H5Log.d(TAG, "do not use default uc so.");
        if (isDownloading) {
            H5Log.e(TAG, "uc so is downloading, can not init.");
            return false;
        }
        // 检查是否有下载过内核
        if (hasDownloadUcCore()) {
            return true;
        }

        H5Log.e(TAG, "can not use uc, plz download uc so.");
        return false;
    }

    /**
     * Synchronized so that two callers cannot both pass the isDownloading check before it is set.
     * If coreVersion, classifier or url is empty, the method returns without touching the flag and
     * without calling the callback. Example: classifier "abc" saves to the directory that
     * Context.getDir returns for "plugins_lib", plus "/abc".
     */
    public static synchronized void downloadUcCore(Bundle params, TransportCallback callback) {
        if (isDownloading) {
            H5Log.e(TAG, "uc so is downloading,plz do not download repeatedly.");
            return;
        }
        String version = H5Utils.getString(params, "coreVersion", "");
        String sign = H5Utils.getString(params, "classifier", "");
        String url = H5Utils.getString(params, "url", "");
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(url) || TextUtils.isEmpty(sign)) {
            H5Log.e(TAG, "download uc error, param is empty.");
            return;
        }

        // Set before queueing so that repeat calls are rejected; from here on only the wrapper's
        // onCancelled, onFailed or onPostExecute clears it.
        isDownloading = true;

        String savePath = LauncherApplicationAgent.getInstance().getApplicationContext().getDir("plugins_lib", 0).toString() + "/" + sign;

        DownloadService downloadService = (DownloadService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(DownloadService.class.getName());
        DownloadRequest request = new DownloadRequest(url);
        request.setPath(savePath);
        // The wrapper keeps savePath and version to record on success, and forwards every event to
        // the caller's callback, which may be null.
        request.setTransportCallback(new TransportCallbackWrapper(savePath, version, callback));
        downloadService.addDownload(request);
    }

    /**
     * Adds the shared-flag and preference bookkeeping around the caller's callback; every method
     * forwards only when mCallback is non-null.
     */
    private static class TransportCallbackWrapper implements TransportCallback {
        String fileName;
        TransportCallback mCallback;
        String coreVersion;

        @Override
        public void onCancelled(Request request) {
            H5Log.d(TAG, "download cancel.");
            isDownloading = false;
            if (mCallback != null) {
                mCallback.onCancelled(request);
            }
        }

        @Override
        public void onFailed(Request request, int i, String s) {
            isDownloading = false;
            H5Log.e(TAG, "download error: " + s);
            if (mCallback != null) {
                mCallback.onFailed(request, i, s);
            }
        }

        @Override
        public void onPostExecute(Request request, Response response) {
            // The file name and keys must match what hasDownloadUcCore reads. The commit happens
            // before isDownloading is cleared, so canInit sees the new entry as soon as the flag
            // drops.
            APSharedPreferences preferences = SharedPreferencesManager.getInstance(H5Utils.getContext(), "h5_ucsdkLocalUpdatePath");
            preferences.putString("path", fileName);
            preferences.putString("version", coreVersion);
            preferences.commit();

            H5Log.d(TAG, "download finish.");
            isDownloading = false;
            if (mCallback != null) {
                mCallback.onPostExecute(request, response);
            }
        }

        @Override
        public void onPreExecute(Request request) {
            H5Log.d(TAG, "start download.");
            if (mCallback != null) {
                mCallback.onPreExecute(request);
            }
        }

        @Override
        public void onProgressUpdate(Request request, double v) {
            H5Log.d(TAG, "downloading: " + v);
            if (mCallback != null) {
                mCallback.onProgressUpdate(request, v);
            }
        }

        private TransportCallbackWrapper(String fileName, String coreVersion, TransportCallback callback) {
            this.mCallback = callback;
            this.fileName = fileName;
            this.coreVersion = coreVersion;
        }
    }


    /**
     * 判断是否有下载过的内核
     */
    public static boolean hasDownloadUcCore() {
        // Reads the file that the download wrapper writes, and overwrites the static path and
        // version on every call. Both values must be non-empty, so an entry that has a path but no
        // version counts as no download.
        APSharedPreferences preferences = SharedPreferencesManager.getInstance(LoggerFactory.getLogContext().getApplicationContext(), "h5_ucsdkLocalUpdatePath");
        sUnzipLocalUpdatePath = preferences.getString("path", null);
        sUnzipLocalUpdateVersion = preferences.getString("version", null);

        if (!TextUtils.isEmpty(sUnzipLocalUpdatePath) && !TextUtils.isEmpty(sUnzipLocalUpdateVersion)) {
            H5Log.d(TAG, "use dynamic uc so.\npath = " + sUnzipLocalUpdatePath + "\nversion = " + sUnzipLocalUpdateVersion);
            return true;
        }
        return false;
    }

    /**
     * 判断是否有预置的内核
     */
    public static synchronized boolean hasPresetUcCore() {
        // The lookup runs at most once per process. The finally block marks it done even when it
        // throws, so a failed lookup is kept as "no preset core" and is not retried.
        if (!sHasInitPresetUcCore) {
            try {
                String path = UcServiceSetup.getZipPathFromLibDir(LoggerFactory.getLogContext().getApplicationContext());
                if (!TextUtils.isEmpty(path)) {
                    H5Log.d(TAG, "has preset uc so.");
                    sHasPresetUcCore = true;
                }
            } catch (Exception e) {
                H5Log.e(TAG, "hasPresetUcCore error. ", e);
            } finally {
                sHasInitPresetUcCore = true;
            }
        }
        // 该内核是否可用
        return sHasPresetUcCore;
    }
}
