/*
 * Levels of authentication a service can ask for, read from strings by exact enum name. needAuth
 * treats every level except PUBLIC and PRIVATE as requiring a login.
 */
package mo.gov.smart.common.account.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public enum AppAuthLevel {
    PUBLIC,
    MOBILE,
    ACCOUNT,
    PERSONAL,
    GOV_ENTITY,
    CORP_ENTITY,
    PRIVATE;

    /**
     * Keeps input order and duplicates and drops strings that match no constant by exact,
     * case-sensitive name; for example ["MOBILE", "mobile", "PUBLIC"] gives [MOBILE, PUBLIC].
     */
    public static List<AppAuthLevel> convert(List<String> authLevels) {
        if (authLevels == null || authLevels.isEmpty()) {
            return new ArrayList<>();
        }
        List<AppAuthLevel> appAuthLevels = new ArrayList<>();
        for (String level : authLevels) {
            for (AppAuthLevel appAuthLevel : AppAuthLevel.values()) {
                if (TextUtils.equals(appAuthLevel.toString(), level)) {
                    appAuthLevels.add(appAuthLevel);
                    break;
                }
            }
        }
        return appAuthLevels;
    }

    public boolean needAuth() {
        return this != PUBLIC && this != PRIVATE;
    }

    /**
     * True if any recognized level needs auth; null, empty or unrecognized-only input gives false.
     */
    public static boolean needAuth(List<String> auths) {
        List<AppAuthLevel> authLevel = convert(auths);
        if (authLevel.isEmpty()) {
            return false;
        }
        for (AppAuthLevel level : authLevel) {
            if (level.needAuth()) {
                return true;
            }
        }
        return false;
    }

}
