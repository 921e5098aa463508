/*
 * Describes one React Native bundle app: its names, download URL, version, login and mobile needs,
 * local download state and a JSON string of initial properties, and is Serializable so it can be
 * passed or stored whole. Derived values are computed on demand: the bundle file path, a cache
 * key, the required auth levels and their account-type labels. Account-menu settings read the
 * parameters map, which stays null until parseParameters decodes initialProperties, so that call
 * must come first. updateFrom merges local download state from another record and reports whether
 * anything changed.
 */
package mo.gov.smart.common.react.ali;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.smart.common.account.model.AppAuthLevel;

public class AliReactInfo implements Serializable {

    private static final long serialVersionUID = -4622026213450909855L;

    private Long localId;
    private String appName;
    private String bundleName;
    private String componentName;
    private String bundleUrl;
    private String displayName;
    private int versionCode;
    private String versionName;
    private boolean needAuth;
    private boolean needMobile;
    /**
     * Semicolon-separated account-type labels read by getAuthLevels; when auth is needed, empty
     * means all three entity types.
     */
    private String authTypes;
    private boolean downloaded;
    private Date downloadTime;
    private String localBundleDir;
    /**
     * Raw JSON object text; only parseInitialProperties and parseParameters decode it, never the
     * setter or constructor.
     */
    private String initialProperties;
    /**
     * Filled only by parseParameters, so getParameter returns null for every key before that call;
     * neither constructor nor updateFrom sets it.
     */
    private HashMap<String, Object> parameters;

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getAppName() {
        return appName;
    }

    public void setNeedMobile(boolean needMobile) {
        this.needMobile = needMobile;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAuthTypes() {
        return authTypes;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public String getComponentName() {
        return componentName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Date getDownloadTime() {
        return downloadTime;
    }

    public void setLocalBundleDir(String localBundleDir) {
        this.localBundleDir = localBundleDir;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public AliReactInfo(
            Long localId,
            String appName,
            String bundleName,
            String componentName,
            String bundleUrl,
            String displayName,
            int versionCode,
            String versionName,
            boolean needAuth,
            boolean needMobile,
            String authTypes,
            boolean downloaded,
            Date downloadTime,
            String localBundleDir,
            String initialProperties) {
        this.localId = localId;
        this.appName = appName;
        this.bundleName = bundleName;
        this.componentName = componentName;
        this.bundleUrl = bundleUrl;
        this.displayName = displayName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.needAuth = needAuth;
        this.needMobile = needMobile;
        this.authTypes = authTypes;
        this.downloaded = downloaded;
        this.downloadTime = downloadTime;
        this.localBundleDir = localBundleDir;
        this.initialProperties = initialProperties;
    }

    public String getLocalBundleDir() {
        return localBundleDir;
    }

    public Long getLocalId() {
        return localId;
    }

    public boolean isNeedAuth() {
        return needAuth;
    }

    public boolean isNeedMobile() {
        return needMobile;
    }

    /**
     * Decodes initialProperties into a new map on each call and leaves parameters untouched;
     * returns null when the text is empty or Gson throws, since the exception is swallowed.
     */
    public HashMap<String, Object> parseInitialProperties () {
        if (!TextUtils.isEmpty(initialProperties)) {
            try {
                return (HashMap) new Gson().fromJson(initialProperties, (Type) HashMap.class);
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Joins localBundleDir, the platform separator and bundleName plus ".android.bundle", e.g. dir
     * "/data/app" and bundle "home" give "/data/app/home.android.bundle"; a null dir is appended
     * as the text "null".
     */
    public String getBundlePath() {
        return new StringBuffer().append(localBundleDir).append(File.separator).append(bundleName).append(".android.bundle").toString();
    }

    /**
     * Same base name as getBundlePath without the directory or the ".bundle" suffix, e.g.
     * "home.android".
     */
    public String getBundleFileName() {
        return bundleName + ".android";
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    /**
     * Tries the Android-specific key first, then the shared key, taking the first whose string
     * form is only digits; returns -1 if neither qualifies or parseParameters has not run. Gson
     * reads a JSON number such as 20 as the Double 20.0, whose text "20.0" is not all digits, so
     * only quoted values like "20" pass. A digit string beyond int range makes Integer.valueOf
     * throw NumberFormatException.
     */
    public int getAccountMenuTopMargin() {
        String val = getParameterString("accountMenu_andTopMargin");
        if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
            return Integer.valueOf(val);
        }
        val = getParameterString("accountMenu_topMargin");
        if (!TextUtils.isEmpty(val) && TextUtils.isDigitsOnly(val)) {
            return Integer.valueOf(val);
        }
        return -1;
    }

    public boolean isShowAccountMenu() {
        // Both the boolean true and the string "true" print as "true" and match; a missing key
        // gives "" and so false.
        return TextUtils.equals(getParameterString("showAccountMenu"), "true");
    }

    public boolean isBundleAvailable() {
        // Requires a non-null directory, then both the directory and the file from getBundlePath
        // to exist on disk; the downloaded flag is not consulted.
        return getLocalBundleDir() != null && new File(getLocalBundleDir()).exists() && new File(getBundlePath()).exists();
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setNeedAuth(boolean needAuth) {
        this.needAuth = needAuth;
    }

    /**
     * Concatenates appName, componentName, versionCode, then the bundleUrl argument (not the
     * field), or versionName when that argument is empty; empty names and a null versionName add
     * nothing. Example: "news", "Main", 3, no URL and "1.2" give "newsMain31.2".
     */
    public String buildKey(String bundleUrl) {
        StringBuffer key = new StringBuffer();
        if (!TextUtils.isEmpty(appName)) {
            key.append(appName);
        }
        if (!TextUtils.isEmpty(componentName)) {
            key.append(componentName);
        }
        key.append(versionCode);
        if (TextUtils.isEmpty(bundleUrl)) {
            key.append(versionName == null ? "" : versionName);
        } else {
            key.append(bundleUrl);
        }
        return key.toString();
    }

    /**
     * With auth required, an empty authTypes yields PERSONAL, CORP_ENTITY and GOV_ENTITY;
     * otherwise each ';'-separated entry equal to an account-type label adds its level, unmatched
     * entries are dropped and repeats are kept. MOBILE is appended last when needMobile is set.
     * Without auth the result is a single MOBILE or PUBLIC in a fixed-size Arrays.asList list, so
     * callers cannot add to it.
     */
    public List<AppAuthLevel> getAuthLevels() {
        List<AppAuthLevel> authLevels = new ArrayList<>();
        if (isNeedAuth()) {
            if (TextUtils.isEmpty(authTypes)) {
                authLevels.add(AppAuthLevel.PERSONAL);
                authLevels.add(AppAuthLevel.CORP_ENTITY);
                authLevels.add(AppAuthLevel.GOV_ENTITY);
            } else {
                String[] authCategories = TextUtils.split(authTypes, ";");
                if (authCategories.length == 0) {
                    authLevels.add(AppAuthLevel.PERSONAL);
                    authLevels.add(AppAuthLevel.CORP_ENTITY);
                    authLevels.add(AppAuthLevel.GOV_ENTITY);
                } else {
                    for (String category : authCategories) {
                        if (TextUtils.equals(category, AccountConsts.AccountType.PERSONAL.getLabel()))
                            authLevels.add(AppAuthLevel.PERSONAL);
                        else if (TextUtils.equals(category, AccountConsts.AccountType.CORP_ENTITY.getLabel()))
                            authLevels.add(AppAuthLevel.CORP_ENTITY);
                        else if (TextUtils.equals(category, AccountConsts.AccountType.GOV_ENTITY.getLabel()))
                            authLevels.add(AppAuthLevel.GOV_ENTITY);
                    }
                }
            }
            if (isNeedMobile()) {
                authLevels.add(AppAuthLevel.MOBILE);
            }
        } else {
            authLevels = isNeedMobile() ? Arrays.asList(AppAuthLevel.MOBILE) : Arrays.asList(AppAuthLevel.PUBLIC);
        }
        return authLevels;
    }

    public void setAuthTypes(String authTypes) {
        this.authTypes = authTypes;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setInitialProperties(String initialProperties) {
        this.initialProperties = initialProperties;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public String getInitialProperties() {
        return initialProperties;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Object getParameter(String key) {
        return this.parameters == null ? null : this.parameters.get(key);
    }

    public void setDownloadTime(Date downloadTime) {
        this.downloadTime = downloadTime;
    }

    /**
     * Returns false and changes nothing when every descriptive field matches and this versionCode
     * is not above the other's. Otherwise it copies only the local state (localId, downloaded,
     * downloadTime, localBundleDir) from reactInfo, keeps this object's own names, URL, version
     * and auth fields, and returns true. A null argument throws NullPointerException.
     */
    public boolean updateFrom(AliReactInfo reactInfo) {
        if (this.versionCode <= reactInfo.versionCode
                && TextUtils.equals(this.appName, reactInfo.appName)
                && TextUtils.equals(this.bundleName, reactInfo.bundleName)
                && TextUtils.equals(this.componentName, reactInfo.componentName)
                && TextUtils.equals(this.bundleUrl, reactInfo.bundleUrl)
                && TextUtils.equals(this.displayName, reactInfo.displayName)
                && TextUtils.equals(this.versionName, reactInfo.versionName)
                && this.needAuth == reactInfo.needAuth
                && this.needMobile == reactInfo.needMobile
                && TextUtils.equals(this.authTypes, reactInfo.authTypes)
                && TextUtils.equals(this.initialProperties, reactInfo.initialProperties)) {
            return false;
        }
        this.localId = reactInfo.getLocalId();
        this.downloaded = reactInfo.downloaded;
        this.downloadTime = reactInfo.downloadTime;
        this.localBundleDir = reactInfo.getLocalBundleDir();
        // A different bundle URL or version code marks the bundle as not downloaded; e.g. this at
        // version 6 merging a record at version 5 copies its download state, then sets downloaded
        // to false.
        if (!TextUtils.equals(this.bundleUrl, reactInfo.bundleUrl) || this.versionCode != reactInfo.versionCode) {
            this.downloaded = false;
        }
        return true;
    }

    /**
     * Maps each level from getAuthLevels, in order, to account-type labels; ACCOUNT expands to the
     * corporate, personal and government labels. Example: auth required, empty authTypes and
     * needMobile give PERSONAL, CORP_ENTITY, GOV_ENTITY, MOBILE, which yield the personal,
     * corporate and government labels.
     */
    public List<String> getAuthTypeLabels() {
        List<String> authTypes = new ArrayList<>();
        List<AppAuthLevel> appAuthLevels = getAuthLevels();
        // appAuthLevels comes from getAuthLevels, so levels without an account type label add
        // nothing to the list.
        if (!appAuthLevels.isEmpty()) {
            for (AppAuthLevel level : appAuthLevels) {
                switch (level) {
                    case CORP_ENTITY:
                        authTypes.add(AccountConsts.AccountType.CORP_ENTITY.getLabel());
                        break;
                    case PERSONAL:
                        authTypes.add(AccountConsts.AccountType.PERSONAL.getLabel());
                        break;
                    case GOV_ENTITY:
                        authTypes.add(AccountConsts.AccountType.GOV_ENTITY.getLabel());
                        break;
                    case ACCOUNT:
                        authTypes.add(AccountConsts.AccountType.CORP_ENTITY.getLabel());
                        authTypes.add(AccountConsts.AccountType.PERSONAL.getLabel());
                        authTypes.add(AccountConsts.AccountType.GOV_ENTITY.getLabel());
                        break;
                }
            }
        }
        return authTypes;
    }

    public AliReactInfo() {
    }

    /**
     * Stores the decoded initialProperties for getParameter; on empty text or a Gson failure the
     * previous map is kept, and a later setInitialProperties needs another call here.
     */
    public void parseParameters() {
        if (!TextUtils.isEmpty(initialProperties)) {
            try {
                parameters = (HashMap) new Gson().fromJson(initialProperties, (Type) HashMap.class);
            } catch (Exception e) {
            }
        }
    }

    public String getParameterString(String key) {
        Object val = getParameter(key);
        // Missing keys and null values become the empty string; anything else uses toString.
        return val == null ? "" : val.toString();
    }
}
