package mo.gov.smart.common.react.ali;

import android.app.Activity;

import com.alibaba.yihutong.common.softtoken.greendao.GreenDaoManager;

import mo.gov.smart.common.greendao.AliReactInfoDao;
import mo.gov.smart.common.react.activity.AliReactActivity;

/**
 * The React apps registered from JS, kept in the app's database, and the one whose launch waits
 * for a sign-in.
 */
public final class AliReactInfoStore {

    private static AliReactInfo pendingInfo;

    private AliReactInfoStore() {
    }

    public static AliReactInfo findByAppName(String appName) {
        return dao().queryBuilder().where(AliReactInfoDao.Properties.AppName.eq(appName)).unique();
    }

    public static void resumePending(Activity activity) {
        AliReactInfo info = pendingInfo;
        clearPendingInfo();
        if (info != null) {
            AliReactActivity.start(activity, info);
        }
    }

    public static void clearPendingInfo() {
        pendingInfo = null;
    }

    public static void clearPendingState() {
        clearPendingInfo();
    }

    private static AliReactInfoDao dao() {
        return GreenDaoManager.getInstance().getDaoSession().getAliReactInfoDao();
    }
}
