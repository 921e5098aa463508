package mo.gov.smart.common.data.sync;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import io.reactivex.Observable;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Background sync of the app catalogue: fetches an app's React bundle and records it in the stored
 * catalogue. No screen in this version starts a catalogue sync, so the worker has nothing running
 * to stop.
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

    /**
     * Downloads the app's bundle from its bundle address into the app's files
     * (bundles/<app name>/<version code>/<bundle name>.android.bundle), marks it downloaded in the stored
     * catalogue and emits the updated app.
     */
    public Observable<AppVersionInfo> downloadAppBundle(AppVersionInfo info) {
        return Observable.fromCallable(() -> {
            File dir = new File(PaasGlobalManager.getContext().getFilesDir(),
                    "bundles" + File.separator + info.getAppName() + File.separator + info.getVersionCode());
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            Request request = new Request.Builder().url(info.getBundleUrl()).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    throw new IOException("bundle download failed: " + response.code());
                }
                try (InputStream in = response.body().byteStream()) {
                    Files.copy(in, new File(dir, info.getBundleName() + ".android.bundle").toPath(),
                            StandardCopyOption.REPLACE_EXISTING);
                }
            }
            info.setLocalBundleDir(dir.getPath());
            info.setDownloaded(true);
            info.setDownloadTime(new Date());
            GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao().insertOrReplace(info);
            return info;
        });
    }
}
