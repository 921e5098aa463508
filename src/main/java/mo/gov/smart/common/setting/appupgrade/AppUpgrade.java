/*
 * Holds one platform's upgrade details: the app URL, the version numbers and a message in each of
 * four languages. getMessage chooses the message by testing the given language tag.
 */
package mo.gov.smart.common.setting.appupgrade;

import java.io.Serializable;

public class AppUpgrade implements Serializable {

    private String platform;
    private String appUrl;
    private int versionCode;
    private int forcedUpgradeVersion;
    private String versionName;
    private String messageTc;
    private String messageSc;
    private String messagePt;
    private String messageEn;

    public String getAppUrl() {
        return appUrl;
    }

    public int getForcedUpgradeVersion() {
        return forcedUpgradeVersion;
    }

    public String getPlatform() {
        return platform;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMessage(String lang) {
        // The checks run in this order, so "zh-CN" or "zh-Hans" gives the simplified message, then
        // "pt", then "en" (e.g. "en-US"). Anything else, including "zh-Hant", gets messageTc. lang
        // must not be null.
        if(lang.contains("zh-CN") || lang.contains("zh-Hans")) {
            return messageSc;
        } else if(lang.contains("pt")) {
            return messagePt;
        } else if(lang.contains("en")) {
            return messageEn;
        } else {
            return messageTc;
        }
    }
}
