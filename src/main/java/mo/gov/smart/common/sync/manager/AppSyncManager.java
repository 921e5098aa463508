/*
 * Singleton that holds the last synced settings in two volatile fields, which the getters read.
 * Nothing is fetched until a caller subscribes to sync. Each answer replaces the notices and
 * compares the weather switch with the value held. Before any sync, the notices are an empty list
 * and weather is off.
 */
package mo.gov.smart.common.sync.manager;

import java.util.Collections;
import java.util.List;

import io.reactivex.Observable;
import lib.common.base.bus.RxBus;
import mo.gov.smart.common.component.event.AppEvent;
import mo.gov.smart.common.component.event.EventCode;
import mo.gov.smart.common.network.ApiClient;
import mo.gov.smart.common.setting.model.NoticeInfo;
import retrofit2.http.GET;

/**
 * The app's settings from the services' backend (GET app/notices): whether the weather button is on, and the notices
 * (weather warnings and the like) it lists. sync() fetches them; a change of the weather switch is posted as a
 * WEATHER event.
 */
public final class AppSyncManager {

    /**
     * Gson shape of the answer. Fields missing from the JSON stay false and null.
     */
    static final class Settings {
        boolean weatherEnabled;
        List<NoticeInfo> notices;
    }

    interface SettingsApi {
        @GET("app/notices")
        Observable<Settings> getSettings();
    }

    private static final AppSyncManager INSTANCE = new AppSyncManager();

    /**
     * volatile so the getters on any thread see what the last sync wrote.
     */
    private volatile boolean weatherEnabled;
    private volatile List<NoticeInfo> notices = Collections.emptyList();

    private AppSyncManager() {
    }

    public static AppSyncManager getInstance() {
        return INSTANCE;
    }

    /** Fetches the settings and keeps them; emits the notices. */
    public Observable<List<NoticeInfo>> sync() {
        return ApiClient.getInstance().create("https://api.example/", SettingsApi.class).getSettings()
                .map(settings -> {
                    // A null list becomes the empty list, and any other list is kept as a
                    // read-only view. Callers of getNoticeList therefore cannot change it.
                    notices = settings.notices == null ? Collections.<NoticeInfo>emptyList()
                            : Collections.unmodifiableList(settings.notices);
                    // WEATHER is posted only on a change, for example false to true on the first
                    // answer with weather on. An answer equal to the held value posts nothing. The
                    // post happens on whatever thread runs the map.
                    if (settings.weatherEnabled != weatherEnabled) {
                        weatherEnabled = settings.weatherEnabled;
                        RxBus.getInstance().post(new AppEvent(EventCode.WEATHER));
                    }
                    return notices;
                });
    }

    public List<NoticeInfo> getNoticeList() {
        return notices;
    }

    /**
     * True whenever any notice is held, whatever its kind.
     */
    public boolean hasEmergencyMessage() {
        return !notices.isEmpty();
    }

    public boolean isWeatherEnabled() {
        return weatherEnabled;
    }
}
