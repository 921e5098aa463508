/*
 * Static lookups and writes on the stored app catalogue through greenDAO, each taking a DAO from
 * the shared session. findById underlies the lookups. saveAppInfo uses findStored to reuse an
 * existing row's local id, so a save replaces that row rather than adding a second one.
 */
package mo.gov.smart.common.data.repository;

import android.text.TextUtils;

import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import java.util.List;

import lib.locale.support.language.LanguageHelper;

import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import mo.gov.smart.common.greendao.AppVersionInfoDao;

/**
 * The app catalogue as stored on the device (the APP_VERSION_INFO table).
 */
public final class AppInfoRepository {

    private AppInfoRepository() {
    }

    private static AppVersionInfoDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getAppVersionInfoDao();
    }

    /** The stored app with this id, or else with this app name; null when there is none. */
    public static AppVersionInfo findById(String appId) {
        // Null or empty input returns null without querying.
        if (TextUtils.isEmpty(appId)) {
            return null;
        }
        // A value can match one app's id and another app's name. Rows are ordered by local id, so
        // the earliest stored match is returned.
        List<AppVersionInfo> apps = dao().queryBuilder()
                .whereOr(AppVersionInfoDao.Properties.Id.eq(appId), AppVersionInfoDao.Properties.AppName.eq(appId))
                .orderAsc(AppVersionInfoDao.Properties.LocalId)
                .list();
        return apps.isEmpty() ? null : apps.get(0);
    }

    /** The stored app of a module (its app id or name), its texts in the app's language; null when there is none. */
    public static AppVersionInfo findByModule(String module) {
        AppVersionInfo app = findById(module);
        if (app != null) {
            // The locale is set only on the returned object; the stored row stays as it was unless
            // the object is saved again.
            app.selectLocale(LanguageHelper.getLanguage(PaasGlobalManager.getContext()));
        }
        return app;
    }

    /** All stored apps, by the user's position, then the catalogue's order. */
    public static List<AppVersionInfo> getApps() {
        return dao().queryBuilder()
                .orderAsc(AppVersionInfoDao.Properties.Position, AppVersionInfoDao.Properties.Order)
                .list();
    }

    /** Whether the catalogue holds the app with this id or name. */
    public static boolean isAvailable(String appId) {
        return findById(appId) != null;
    }

    /** Stores the app, in place of its stored row when it has one. */
    public static void saveAppInfo(AppVersionInfo info) {
        // Copying the stored local id makes insertOrReplace overwrite that row. Without it, the
        // object's own local id decides which row is written.
        AppVersionInfo stored = findStored(info);
        if (stored != null) {
            info.setLocalId(stored.getLocalId());
        }
        dao().insertOrReplace(info);
    }

    /** The stored row of an app the caller holds, or null when it is not stored. */
    public static AppVersionInfo findStored(AppVersionInfo info) {
        if (info == null) {
            return null;
        }
        // A held local id is looked up first, and load returns null when that row no longer
        // exists. Otherwise the match is by server id or name, and a null id yields null.
        if (info.getLocalId() != null) {
            return dao().load(info.getLocalId());
        }
        return findById(info.getId());
    }
}
