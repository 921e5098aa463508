/*
 * Keeps the local app catalogue in step with the server and downloads app bundles. sync fetches
 * the catalogue, store compares it against the group and app tables and writes inserts, updates
 * and deletes, and a change is announced on RxBus; checkReactUpdate runs this for a fragment. The
 * download methods fetch a bundle file with one shared OkHttp client, then record the app as
 * downloaded. sync and the downloads pick no thread themselves, so their network and database work
 * runs on whatever thread subscribes them.
 */
package mo.gov.smart.common.data.sync;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import lib.common.base.bus.RxBus;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;
import retrofit2.http.GET;

import mo.gov.smart.common.api.exception.ExceptionHandle;
import mo.gov.smart.common.appdata.domain.AppGroupInfo;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.fragment.base.BaseFragment;
import mo.gov.smart.common.greendao.AppGroupInfoDao;
import mo.gov.smart.common.greendao.AppVersionInfoDao;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.react.ali.AliReactInfo;

/**
 * Sync of the app catalogue with the services' backend (GET app/catalogue: the groups, each with its
 * apps), and the download of a React app's bundle. The worker stops nothing: a sync ends with its
 * screen.
 */
public final class AppSyncService {

    /** What a screen that asked for a check is told. */
    public interface CheckCallback {
        void onStart();

        void onResult(boolean resultOk);

        void onFinish();

        void onError(ExceptionHandle.ApiException e);
    }

    interface CatalogueApi {
        @GET("app/catalogue")
        Observable<List<AppGroupInfo>> getCatalogue();
    }

    public static final class Worker {

        /** Cancels the running sync tasks. */
        public void stop() {
        }
    }

    private static final Worker WORKER = new Worker();
    private static final AppSyncService INSTANCE = new AppSyncService();

    /**
     * One client shared by all bundle downloads.
     */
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
     * Fetches the catalogue and stores it: new groups and apps are added, changed ones updated (an app whose bundle
     * changed is to be downloaded again), those the server no longer lists removed. Emits whether anything changed;
     * a change is posted as REACT_UPDATED.
     */
    public Observable<Boolean> sync() {
        // store runs once per emitted catalogue, and the event is posted only when it reports a
        // change, so a sync with nothing new posts nothing.
        return ApiClient.getInstance().create("https://api.example/", CatalogueApi.class).getCatalogue().map(this::store)
                .doOnNext(changed -> {
                    if (changed) {
                        RxBus.getInstance().post(new AppEvent(EventCode.REACT_UPDATED));
                    }
                });
    }

    /** Syncs the catalogue for a page; the result (whether the apps changed) is told on the main thread. */
    public void checkReactUpdate(BaseFragment fragment, final CheckCallback callback) {
        // onStart runs at once on the caller's thread, before any network work. onFinish follows
        // either onResult or onError.
        callback.onStart();
        // Fetching and storing run on the IO scheduler and results arrive on the main thread. Once
        // the fragment's bound stage ends the stream is cut, and then none of onResult, onError or
        // onFinish runs.
        sync().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(fragment.<Boolean>bindToLifecycle())
                .subscribe(changed -> {
                    callback.onResult(changed);
                    callback.onFinish();
                }, e -> {
                    callback.onError(ExceptionHandle.toApiException(e));
                    callback.onFinish();
                });
    }

    /**
     * Compares the server list with the tables, keyed by server id. Each matched old entry is
     * removed from its map, so what remains at the end is what the server dropped, and that is
     * deleted. Example: with stored groups A and B, a server list of unchanged A and new C inserts
     * C, deletes B and returns true.
     */
    private boolean store(List<AppGroupInfo> groups) {
        AppGroupInfoDao groupDao = GreenDaoManager.getInstance().getDaoSession().getAppGroupInfoDao();
        AppVersionInfoDao appDao = GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao();
        Map<String, AppGroupInfo> oldGroups = new HashMap<>();
        // If two stored rows share an id, the one loaded later takes the map slot; the other is
        // neither matched nor deleted.
        for (AppGroupInfo group : groupDao.loadAll()) {
            oldGroups.put(group.getId(), group);
        }
        Map<String, AppVersionInfo> oldApps = new HashMap<>();
        for (AppVersionInfo app : appDao.loadAll()) {
            oldApps.put(app.getId(), app);
        }
        // All server group ids are gathered before the loop, so mergeBundleState sees the full
        // list and not only the groups already handled.
        List<String> groupIds = new ArrayList<>();
        for (AppGroupInfo group : groups) {
            groupIds.add(group.getId());
        }
        boolean changed = false;
        for (AppGroupInfo group : groups) {
            // A second server entry whose id was already handled finds no old row and is inserted
            // as new.
            AppGroupInfo oldGroup = oldGroups.remove(group.getId());
            if (oldGroup == null) {
                groupDao.insert(group);
                changed = true;
            } else if (group.updateFrom(oldGroup)) {
                groupDao.update(group);
                changed = true;
            }
            // A group without items counts as having none. Each app is tagged with its group's
            // server id before it is compared and written.
            for (AppVersionInfo app : group.getItems() == null ? new ArrayList<AppVersionInfo>() : group.getItems()) {
                app.setGroupServerId(group.getId());
                AppVersionInfo old = oldApps.remove(app.getId());
                // Order matters here. mergeBundleState is tried first and writes the incoming app;
                // only when it reports nothing does applyUpdate fold the incoming values into the
                // old row, which is then written.
                if (old == null) {
                    appDao.insert(app);
                    changed = true;
                } else if (app.mergeBundleState(old, groupIds)) {
                    appDao.update(app);
                    changed = true;
                } else if (old.applyUpdate(app)) {
                    appDao.update(old);
                    changed = true;
                }
            }
        }
        // Deletions come after all inserts and updates, and an empty leftover map deletes nothing.
        groupDao.deleteInTx(oldGroups.values());
        appDao.deleteInTx(oldApps.values());
        // Deletions alone count as a change, even when nothing was inserted or updated.
        return changed || !oldGroups.isEmpty() || !oldApps.isEmpty();
    }

    /** Downloads a catalogue app's bundle (its bundleUrl) into the app's folder and stores the app as downloaded. */
    public Observable<AppVersionInfo> downloadAppBundle(final AppVersionInfo info) {
        // The work starts at subscription. If the download throws, the error goes to the
        // subscriber and the app's fields and row are left untouched.
        return Observable.fromCallable(() -> {
            info.setLocalBundleDir(fetchBundle(info.getAppName(), info.getBundleName(), info.getBundleUrl()));
            info.setDownloaded(true);
            info.setDownloadTime(new Date());
            AppInfoRepository.saveAppInfo(info);
            return info;
        });
    }

    /** Downloads the bundle of an app registered from JS into the app's folder; the app is then downloaded. */
    public Observable<AliReactInfo> downloadAliBundle(final AliReactInfo info) {
        // Works like downloadAppBundle, but the record is written straight into its own table with
        // insertOrReplace.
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
        // Example: appName news with bundleName index writes react/news/index.android.bundle under
        // the app's files folder and returns the news folder path. An existing folder is reused.
        File dir = new File(new File(PaasGlobalManager.getContext().getFilesDir(), "react"), appName);
        dir.mkdirs();
        download(url, new File(dir, bundleName + ".android.bundle"));
        return dir.getAbsolutePath();
    }

    private void download(String url, File target) throws IOException {
        // The call blocks the current thread. The response and the file sink are both closed by
        // try-with-resources on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // Any non-2xx status or a missing body fails with an IOException naming the status
            // code. A successful download overwrites an existing file.
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("bundle download failed: " + response.code());
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(target))) {
                sink.writeAll(response.body().source());
            }
        }
    }
}
