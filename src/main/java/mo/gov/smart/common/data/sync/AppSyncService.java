package mo.gov.smart.common.data.sync;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.react.ali.AliReactInfo;

/**
 * Background sync of the app catalogue, and the download of a React app's bundle. No screen in this
 * version starts a sync, so the worker has nothing running to stop.
 */
public final class AppSyncService {

    public static final class Worker {

        /** Cancels the running sync tasks. */
        public void stop() {
        }
    }

    private static final Worker WORKER = new Worker();
    private static final AppSyncService INSTANCE = new AppSyncService();

    private final OkHttpClient client = new OkHttpClient();

    private AppSyncService() {
    }

    public static Worker getWorker() {
        return WORKER;
    }

    public static AppSyncService getInstance() {
        return INSTANCE;
    }

    /** Downloads a catalogue app's bundle (its bundleUrl) into the app's folder and stores the app as downloaded. */
    public Observable<AppVersionInfo> downloadAppBundle(final AppVersionInfo info) {
        return Observable.fromCallable(() -> {
            info.setLocalBundleDir(fetchBundle(info.getAppName(), info.getBundleName(), info.getBundleUrl()));
            info.setDownloaded(true);
            info.setDownloadTime(new Date());
            AppVersionInfo stored = AppInfoRepository.findStored(info);
            if (stored != null) {
                info.setLocalId(stored.getLocalId());
            }
            GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().insertOrReplace(info);
            return info;
        });
    }

    /** Downloads the bundle of an app registered from JS into the app's folder; the app is then downloaded. */
    public Observable<AliReactInfo> downloadAliBundle(final AliReactInfo info) {
        return Observable.fromCallable(() -> {
            info.setLocalBundleDir(fetchBundle(info.getAppName(), info.getBundleName(), info.getBundleUrl()));
            info.setDownloaded(true);
            info.setDownloadTime(new Date());
            GreenDaoManager.getInstance().getDaoSession().getAliReactInfoDao().insertOrReplace(info);
            return info;
        });
    }

    /** Saves the bundle as react/<appName>/<bundleName>.android.bundle (the apps' getBundlePath); returns the folder. */
    private String fetchBundle(String appName, String bundleName, String url) throws IOException {
        File dir = new File(new File(PaasGlobalManager.getContext().getFilesDir(), "react"), appName);
        dir.mkdirs();
        download(url, new File(dir, bundleName + ".android.bundle"));
        return dir.getAbsolutePath();
    }

    private void download(String url, File target) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("bundle download failed: " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
        }
    }
}
