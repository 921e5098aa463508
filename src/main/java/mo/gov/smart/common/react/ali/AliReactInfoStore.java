/*
 * Keeps React app registrations in the greenDAO table, at most one row per app name. launch opens
 * an app at once when the session already holds one of its levels. Otherwise it remembers the app
 * and asks LoginHelper for a sign-in, and the login flow must then call resumePending to open it,
 * or clearPendingInfo to drop it.
 */
package mo.gov.smart.common.react.ali;

import android.app.Activity;

import mo.gov.smart.common.account.manager.LoginHelper;

import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import mo.gov.smart.common.greendao.AliReactInfoDao;
import mo.gov.smart.common.react.activity.AliReactActivity;

/**
 * The React apps registered from JS, kept in the app's database, and the one whose launch waits
 * for a sign-in.
 */
public final class AliReactInfoStore {

    /**
     * Held in memory only, and one at a time; a later blocked launch replaces an earlier one, and
     * a process restart forgets it.
     */
    private static AliReactInfo pendingInfo;

    private AliReactInfoStore() {
    }

    public static AliReactInfo findByAppName(String appName) {
        // greenDAO's unique() returns null for no match and throws when more than one row matches.
        // register keeps the name unique.
        return dao().queryBuilder().where(AliReactInfoDao.Properties.AppName.eq(appName)).unique();
    }

    /** Opens the app registered under this name, if any. */
    public static void launch(Activity activity, String appName) {
        AliReactInfo info = findByAppName(appName);
        if (info != null) {
            launch(activity, info);
        }
    }

    /** Opens an app registered from JS: at once when the session holds one of its levels, else after the sign-in it asks for. */
    public static void launch(Activity activity, AliReactInfo info) {
        // The levels check comes first, so a signed-in user skips the login request entirely.
        if (LoginHelper.hasAuthLevels(info.getAuthLevels())) {
            AliReactActivity.start(activity, info);
        } else {
            // Saved before the login starts, so resumePending finds it when the sign-in completes.
            pendingInfo = info;
            LoginHelper.requestLogin(activity, info.getAuthLevels());
        }
    }

    /** Keeps the app (in place of one registered under the same name). */
    public static void register(AliReactInfo info) {
        AliReactInfo old = findByAppName(info.getAppName());
        if (old != null) {
            // Reusing the old local id makes insertOrReplace overwrite that row instead of adding
            // a second one with the same name.
            info.setLocalId(old.getLocalId());
        }
        dao().insertOrReplace(info);
    }

    /** Forgets the app registered under this name; false when there is none. */
    public static boolean remove(String appName) {
        AliReactInfo old = findByAppName(appName);
        if (old == null) {
            return false;
        }
        dao().delete(old);
        return true;
    }

    public static void resumePending(Activity activity) {
        // Cleared before the start, so a repeated call cannot open the same app twice.
        AliReactInfo info = pendingInfo;
        clearPendingInfo();
        if (info != null) {
            AliReactActivity.start(activity, info);
        }
    }

    public static void clearPendingInfo() {
        pendingInfo = null;
    }

    /**
     * It only clears the pending app, the same as clearPendingInfo.
     */
    public static void clearPendingState() {
        clearPendingInfo();
    }

    private static AliReactInfoDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getAliReactInfoDao();
    }
}
