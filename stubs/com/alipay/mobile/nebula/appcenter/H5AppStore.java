// Stand-in for the mPaaS Nebula H5 container: the container's own H5AppProvider, its store of offline packages (H5 apps).
// MPNebula.updateAllApp puts in it each app the app center lists (id, name, newest version, package URL); downloadApp
// fetches that version's package over HTTP into the app's files. The list is kept in SharedPreferences "nebula_apps";
// callbacks run on the main thread.
package com.alipay.mobile.nebula.appcenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadCallback;
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest;
import com.alipay.mobile.nebula.appcenter.model.AppInfo;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class H5AppStore implements H5AppProvider {
    /** One app as the app center lists it. */
    public static class App {
        public String appId;
        public String name;
        public String version;
        public String packageUrl;
    }

    private static final ExecutorService DOWNLOADS = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static SharedPreferences prefs() {
        return H5Utils.getContext().getSharedPreferences("nebula_apps", Context.MODE_PRIVATE);
    }

    private static App app(String appId) {
        String kept = appId == null ? null : prefs().getString(appId, null);
        return kept == null ? null : JSON.parseObject(kept, App.class);
    }

    private static File appDir(String appId) {
        return new File(H5Utils.getContext().getFilesDir(), "nebula/" + appId);
    }

    private static File packageFile(String appId, String version) {
        return new File(appDir(appId), version + ".amr");
    }

    /** Keeps the app center's entry of an app (its newest version), replacing the one kept before. */
    public void put(App app) {
        prefs().edit().putString(app.appId, JSON.toJSONString(app)).commit();
    }

    /** Forgets an app and its packages; false if none was kept. */
    public boolean delete(String appId) {
        File[] packages = appDir(appId).listFiles();
        for (File file : packages == null ? new File[0] : packages) {
            file.delete();
        }
        boolean kept = prefs().contains(appId);
        prefs().edit().remove(appId).commit();
        return kept;
    }

    @Override
    public AppInfo getAppInfo(String appId) {
        App app = app(appId);
        if (app == null) {
            return null;
        }
        AppInfo info = new AppInfo();
        info.name = app.name;
        info.version = app.version;
        return info;
    }

    /** Fetches the package of version (which must be the listed one); onFinish gets the package file's path. */
    @Override
    public void downloadApp(String appId, String version, H5DownloadCallback callback) {
        H5DownloadRequest request = new H5DownloadRequest();
        DOWNLOADS.execute(() -> {
            App app = app(appId);
            if (app == null || !app.version.equals(version)) {
                MAIN.post(() -> callback.onFailed(request, 404, "no package " + appId + " " + version));
                return;
            }
            File file = packageFile(appId, version);
            try (InputStream in = new URL(app.packageUrl).openStream()) {
                file.getParentFile().mkdirs();
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                MAIN.post(() -> callback.onFinish(request, file.getPath()));
            } catch (IOException e) {
                MAIN.post(() -> callback.onFailed(request, -1, String.valueOf(e)));
            }
        });
    }

    @Override
    public boolean isAvailable(String appId, String version) {
        return packageFile(appId, version).isFile();
    }

    @Override
    public boolean isInstalled(String appId, String version) {
        return packageFile(appId, version).isFile();
    }
}
