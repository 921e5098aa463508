/*
 * Holds one mini-app entry. It combines server-supplied fields (four-language names, web URLs and
 * maintenance messages, version, targets, maintenance and top-listing windows) with local download
 * state and a free-form parameter map. The parameter map round-trips through the JSON text in
 * initialProperties: parseParameters fills the map, serializeParameters writes it back, and every
 * parameter-based flag and icon getter reads the map. When a fresh record is reconciled with a
 * stored one, mergeBundleState carries local bundle state across if the bundle changed, and
 * applyUpdate copies display and maintenance fields if any of them differ. selectLocale must run
 * before the current name or message getters return anything but null.
 */
package mo.gov.smart.common.appdata.domain;

import android.text.TextUtils;

import com.google.gson.Gson;

import lib.locale.support.language.LanguageHelper;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mo.gov.account.AccountConsts;
import mo.gov.smart.common.account.model.AppAuthLevel;
import com.alibaba.yihutong.common.PaasGlobalManager;

public class AppVersionInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps Java-serialized instances readable across builds; changing it
     * makes previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = -4622026213450919855L;

    /**
     * Parameter keys are looked up in the parameters map through getParameterText. The boolean
     * flags match only the exact text "true", which a JSON true (parsed to Boolean) and the string
     * "true" both produce.
     */
    private static final String APP_PARAM_SHOW_LEFT_FLOAT_BUTTON = "React_showLeftFloatButton";
    private static final String APP_PARAM_SHOW_RIGHT_FLOAT_BUTTON = "React_showRightFloatButton";
    private static final String APP_PARAM_SHOW_NAVIGATION_BAR = "React_showNavigationBar";
    private static final String APP_PARAM_SHOW_ACCOUNT_MENU = "showAccountMenu";
    /**
     * Two keys can give the account menu margin; getAccountMenuTopMargin tries this one before
     * APP_PARAM_ACCOUNT_MENU_TOP_MARGIN.
     */
    private static final String APP_PARAM_ACCOUNT_MENU_AND_TOP_MARGIN = "accountMenu_andTopMargin";
    private static final String APP_PARAM_ACCOUNT_MENU_TOP_MARGIN = "accountMenu_topMargin";
    private static final String APP_PARAM_OPEN_MODE = "Web_openMode";
    private static final String APP_PARAM_RESTART_REACT = "React_restartReact";
    private static final String APP_PARAM_MENU_ICON = "menuIcon";
    private static final String APP_PARAM_AUTHORIZE_ICON = "authorizeIcon";

    /**
     * Boxed and possibly null. mergeBundleState overwrites it with the stored record's value so
     * the entry keeps its local identity.
     */
    private Long localId;
    private String id;
    private String appName;
    private String bundleName;
    private String componentName;
    private String bundleUrl;
    private String bundleSignature;

    private String displayNameTc;
    private String displayNameSc;
    private String displayNamePt;
    private String displayNameEn;

    private String iconUrl;
    private String webUrlTc;
    private String webUrlSc;
    private String webUrlPt;
    private String webUrlEn;

    /**
     * mergeBundleState compares this against the stored record's value to decide whether local
     * bundle state must be reset.
     */
    private int versionCode;
    private String versionName;
    private String type;
    private int order;
    private String groupServerId;
    private boolean newApp;
    /**
     * Replaced only when applyUpdate sees a group change, or when mergeBundleState finds the
     * stored group in the keep-position list.
     */
    private int position;
    private boolean useDeveloperSupport;

    private Date maintenanceStartTime;
    private Date maintenanceEndTime;
    private String messageTc;
    private String messageSc;
    private String messagePt;
    private String messageEn;

    private int minimumRequiredAppVersion;
    private String entityId;
    private String fontColor;
    private boolean forcedUpgrade;
    private List<String> targets;
    private Date topStartTime;
    private Date topEndTime;
    private String edition;
    private String theme;
    private boolean maintained;
    private boolean system;
    /**
     * Derived by selectLocale from the per-language fields; the constructors leave both null.
     */
    private String currentDisplayName;
    private String currentMessage;

    private String lastModified;

    /**
     * Local download state. applyUpdate neither compares nor copies it, and mergeBundleState
     * resets downloaded to false whenever it merges.
     */
    private boolean downloaded;
    private Date downloadTime;
    private String localBundleDir;
    /**
     * JSON text form of parameters; applyUpdate compares and copies this text, not the map.
     */
    private String initialProperties;
    private HashMap<String, Object> parameters;
    /**
     * When true, the bundle path points into assets and isBundleAvailable skips every file check.
     */
    private boolean isAssetsBundle = false;

    public double progress;

    public AppVersionInfo() {
    }

    /**
     * The maintained flag, parameters, isAssetsBundle, progress and the current-locale fields are
     * not taken here and keep their defaults; parameters stays null until parseParameters or
     * mergeParameters runs.
     */
    public AppVersionInfo(Long localId, String id, String appName, String bundleName, String componentName, String bundleUrl, String bundleSignature,
                          String displayNameTc, String displayNameSc, String displayNamePt, String displayNameEn,
                          String iconUrl, String webUrlTc, String webUrlSc, String webUrlPt, String webUrlEn,
                          int versionCode, String versionName, String type, int order, String groupServerId, boolean newApp, int position, boolean useDeveloperSupport,
                          Date maintenanceStartTime, Date maintenanceEndTime, String messageTc, String messageSc, String messagePt, String messageEn,
                          int minimumRequiredAppVersion, String entityId, String fontColor, boolean forcedUpgrade, List<String> targets, Date topStartTime, Date topEndTime, String edition, String theme, boolean system,
                          String lastModified, boolean downloaded, Date downloadTime, String localBundleDir, String initialProperties) {
        this.localId = localId;
        this.id = id;
        this.appName = appName;
        this.bundleName = bundleName;
        this.componentName = componentName;
        this.bundleUrl = bundleUrl;
        this.bundleSignature = bundleSignature;

        this.displayNameTc = displayNameTc;
        this.displayNameSc = displayNameSc;
        this.displayNamePt = displayNamePt;
        this.displayNameEn = displayNameEn;

        this.iconUrl = iconUrl;
        this.webUrlTc = webUrlTc;
        this.webUrlSc = webUrlSc;
        this.webUrlPt = webUrlPt;
        this.webUrlEn = webUrlEn;

        this.versionCode = versionCode;
        this.versionName = versionName;
        this.type = type;
        this.order = order;
        this.groupServerId = groupServerId;
        this.newApp = newApp;
        this.position = position;
        this.useDeveloperSupport = useDeveloperSupport;

        this.maintenanceStartTime = maintenanceStartTime;
        this.maintenanceEndTime = maintenanceEndTime;

        this.messageTc = messageTc;
        this.messageSc = messageSc;
        this.messagePt = messagePt;
        this.messageEn = messageEn;
        this.minimumRequiredAppVersion = minimumRequiredAppVersion;

        this.entityId = entityId;
        this.fontColor = fontColor;
        this.forcedUpgrade = forcedUpgrade;
        this.targets = targets;
        this.topStartTime = topStartTime;
        this.topEndTime = topEndTime;
        this.edition = edition;
        this.theme = theme;
        this.system = system;
        this.lastModified = lastModified;
        this.downloaded = downloaded;
        this.downloadTime = downloadTime;
        this.localBundleDir = localBundleDir;
        this.initialProperties = initialProperties;
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public String getBundleUrl() {
        return bundleUrl;
    }

    public void setBundleUrl(String bundleUrl) {
        this.bundleUrl = bundleUrl;
    }

    public String getBundleSignature() {
        return bundleSignature;
    }

    public void setBundleSignature(String bundleSignature) {
        this.bundleSignature = bundleSignature;
    }

    public String getDisplayNameTc() {
        return displayNameTc;
    }

    public void setDisplayNameTc(String displayNameTc) {
        this.displayNameTc = displayNameTc;
    }

    public String getDisplayNameSc() {
        return displayNameSc;
    }

    public void setDisplayNameSc(String displayNameSc) {
        this.displayNameSc = displayNameSc;
    }

    public String getDisplayNamePt() {
        return displayNamePt;
    }

    public void setDisplayNamePt(String displayNamePt) {
        this.displayNamePt = displayNamePt;
    }

    public String getDisplayNameEn() {
        return displayNameEn;
    }

    public void setDisplayNameEn(String displayNameEn) {
        this.displayNameEn = displayNameEn;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getWebUrlTc() {
        return webUrlTc;
    }

    public void setWebUrlTc(String webUrlTc) {
        this.webUrlTc = webUrlTc;
    }

    public String getWebUrlSc() {
        return webUrlSc;
    }

    public void setWebUrlSc(String webUrlSc) {
        this.webUrlSc = webUrlSc;
    }

    public String getWebUrlPt() {
        return webUrlPt;
    }

    public void setWebUrlPt(String webUrlPt) {
        this.webUrlPt = webUrlPt;
    }

    public String getWebUrlEn() {
        return webUrlEn;
    }

    public void setWebUrlEn(String webUrlEn) {
        this.webUrlEn = webUrlEn;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getGroupServerId() {
        return groupServerId;
    }

    public void setGroupServerId(String groupServerId) {
        this.groupServerId = groupServerId;
    }

    public boolean isNewApp() {
        return newApp;
    }

    public void setNewApp(boolean newApp) {
        this.newApp = newApp;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isUseDeveloperSupport() {
        return useDeveloperSupport;
    }

    public void setUseDeveloperSupport(boolean useDeveloperSupport) {
        this.useDeveloperSupport = useDeveloperSupport;
    }

    public Date getMaintenanceStartTime() {
        return maintenanceStartTime;
    }

    public void setMaintenanceStartTime(Date maintenanceStartTime) {
        this.maintenanceStartTime = maintenanceStartTime;
    }

    public Date getMaintenanceEndTime() {
        return maintenanceEndTime;
    }

    public void setMaintenanceEndTime(Date maintenanceEndTime) {
        this.maintenanceEndTime = maintenanceEndTime;
    }

    public String getMessageTc() {
        return messageTc;
    }

    public void setMessageTc(String messageTc) {
        this.messageTc = messageTc;
    }

    public String getMessageSc() {
        return messageSc;
    }

    public void setMessageSc(String messageSc) {
        this.messageSc = messageSc;
    }

    public String getMessagePt() {
        return messagePt;
    }

    public void setMessagePt(String messagePt) {
        this.messagePt = messagePt;
    }

    public String getMessageEn() {
        return messageEn;
    }

    public void setMessageEn(String messageEn) {
        this.messageEn = messageEn;
    }

    public int getMinimumRequiredAppVersion() {
        return minimumRequiredAppVersion;
    }

    public void setMinimumRequiredAppVersion(int minimumRequiredAppVersion) {
        this.minimumRequiredAppVersion = minimumRequiredAppVersion;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public void setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
    }

    /**
     * The PUBLIC target overrides everything else. For example, [MOBILE] gives true, but [MOBILE,
     * PUBLIC] gives false, and a null or empty list gives false.
     */
    public boolean isMobileTarget() {
        if (targets == null || targets.isEmpty()) return false;
        if (targets.contains(AppTarget.PUBLIC.toString())) return false;
        return targets.contains(AppTarget.MOBILE.toString());
    }

    /**
     * True only if a personal, corporate or government target is present and PUBLIC is absent;
     * [PERSONAL, PUBLIC] gives false.
     */
    public boolean isEntityAudience() {
        if (targets == null || targets.isEmpty()) return false;
        if (targets.contains(AppTarget.PUBLIC.toString())) return false;
        return targets.contains(AppTarget.PERSONAL.toString())
                || targets.contains(AppTarget.CORP_ENTITY.toString())
                || targets.contains(AppTarget.GOV_ENTITY.toString());
    }

    public List<String> getTargets() {
        return targets;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public Date getTopStartTime() {
        return topStartTime;
    }

    public void setTopStartTime(Date topStartTime) {
        this.topStartTime = topStartTime;
    }

    public Date getTopEndTime() {
        return topEndTime;
    }

    public void setTopEndTime(Date topEndTime) {
        this.topEndTime = topEndTime;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getEdition() {
        return edition;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public boolean isMaintained() {
        return maintained;
    }

    public void setMaintained(boolean maintained) {
        this.maintained = maintained;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public Date getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(Date downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getLocalBundleDir() {
        return localBundleDir;
    }

    public void setLocalBundleDir(String localBundleDir) {
        this.localBundleDir = localBundleDir;
    }

    /**
     * Returns the live map, so a caller's changes show up in every parameter getter without
     * re-parsing.
     */
    public HashMap<String, Object> getParameters() {
        return parameters;
    }

    public String getInitialProperties() {
        return initialProperties;
    }

    public void setInitialProperties(String initialProperties) {
        this.initialProperties = initialProperties;
    }

    /**
     * With a null or empty map this does nothing, so any earlier initialProperties text is kept. A
     * Gson failure is swallowed and also leaves the old text in place.
     */
    public void serializeParameters() {
        if (parameters == null || parameters.isEmpty()) return;
        try {
            Gson gson = new Gson();
            this.initialProperties = gson.toJson(parameters);
        } catch (Exception e) {
        }
    }

    /**
     * Gson reads into a raw HashMap, so JSON numbers arrive as Double, objects as nested maps and
     * booleans as Boolean. An empty string or a parse failure leaves parameters unchanged,
     * including any previous map.
     */
    public void parseParameters() {
        if (TextUtils.isEmpty(initialProperties)) return;
        try {
            Gson gson = new Gson();
            this.parameters = (HashMap<String, Object>) gson.fromJson(initialProperties, (Type) HashMap.class);
        } catch (Exception e) {
            // Wrong Json format
        }
    }

    /**
     * The existing map is cleared first so that empty or malformed initialProperties leaves an
     * empty map instead of stale values. The map may be the one handed to mergeParameters, so
     * clearing it also empties the caller's copy.
     */
    public void reloadParameters() {
        if (this.parameters != null) {
            this.parameters.clear();
        }

        this.parseParameters();
    }

    /**
     * Returns false when this record's versionCode is at most the stored one and name, bundle
     * name, component, bundle URL and type all match. Otherwise the stored record's local identity
     * and bundle directory are adopted, and downloaded is cleared so the bundle counts as not yet
     * fetched. For example, version 5 against stored 4 merges, and equal versions with a changed
     * bundleUrl also merge. fromInfo must be non-null.
     */
    public boolean mergeBundleState(AppVersionInfo fromInfo, List<String> keepPositionGroupIds) {
        if (this.versionCode <= fromInfo.versionCode
                && TextUtils.equals(this.appName, fromInfo.appName)
                && TextUtils.equals(this.bundleName, fromInfo.bundleName)
                && TextUtils.equals(this.componentName, fromInfo.componentName)
                && TextUtils.equals(this.bundleUrl, fromInfo.bundleUrl)
                && TextUtils.equals(this.type, fromInfo.type)) {
            return false;
        }

        this.localId = fromInfo.getLocalId();
        // The stored position survives only if the stored group id is non-null and appears in
        // keepPositionGroupIds; a null list keeps this record's own position.
        if (fromInfo.groupServerId != null && keepPositionGroupIds != null) {
            if (keepPositionGroupIds.contains(fromInfo.groupServerId)) {
                this.position = fromInfo.position;
            }
        }
        this.localBundleDir = fromInfo.getLocalBundleDir();
        this.downloaded = false;
        this.system = fromInfo.system;

        return true;
    }

    /**
     * A null date counts as time 0, so a null window and one at the epoch compare equal. A change
     * in any of the four message texts also counts as a change.
     */
    private boolean hasMaintenanceChanged(AppVersionInfo fromInfo) {
        long oldStartTime = maintenanceStartTime != null ? maintenanceStartTime.getTime() : 0;
        long oldEndTime = maintenanceEndTime != null ? maintenanceEndTime.getTime() : 0;
        long newStartTime = fromInfo.getMaintenanceStartTime() != null ? fromInfo.getMaintenanceStartTime().getTime() : 0;
        long newEndTime = fromInfo.getMaintenanceEndTime() != null ? fromInfo.getMaintenanceEndTime().getTime() : 0;

        return oldStartTime != newStartTime || oldEndTime != newEndTime
                || !TextUtils.equals(this.messageTc, fromInfo.messageTc)
                || !TextUtils.equals(this.messageSc, fromInfo.messageSc)
                || !TextUtils.equals(this.messagePt, fromInfo.messagePt)
                || !TextUtils.equals(this.messageEn, fromInfo.messageEn);
    }

    /**
     * Returns false and changes nothing when every compared field matches. Targets are compared as
     * List.toString text, so [A, B] and [B, A] count as different, and a null list ("") differs
     * from an empty one ("[]"). Only initialProperties is copied, so parameters must be re-parsed
     * afterwards (reloadParameters) to reflect new values. topStartTime and topEndTime are copied
     * but not compared, so they change only together with some compared field.
     */
    public boolean applyUpdate(AppVersionInfo fromInfo) {

        // A group change alone is enough to force an update, and it is the only case that moves
        // position.
        boolean modifiedPosition = !TextUtils.equals(this.groupServerId, fromInfo.groupServerId);

        if (this.useDeveloperSupport == fromInfo.useDeveloperSupport
                && this.order == fromInfo.order
                && TextUtils.equals(this.displayNameTc, fromInfo.displayNameTc)
                && TextUtils.equals(this.displayNameSc, fromInfo.displayNameSc)
                && TextUtils.equals(this.displayNamePt, fromInfo.displayNamePt)
                && TextUtils.equals(this.displayNameEn, fromInfo.displayNameEn)
                && TextUtils.equals(this.iconUrl, fromInfo.iconUrl)
                && TextUtils.equals(this.webUrlTc, fromInfo.webUrlTc)
                && TextUtils.equals(this.webUrlSc, fromInfo.webUrlSc)
                && TextUtils.equals(this.webUrlEn, fromInfo.webUrlEn)
                && TextUtils.equals(this.webUrlPt, fromInfo.webUrlPt)
                && TextUtils.equals(this.entityId, fromInfo.entityId)
                && TextUtils.equals(this.fontColor, fromInfo.fontColor)
                && TextUtils.equals(this.edition, fromInfo.edition)
                && TextUtils.equals(this.theme, fromInfo.theme)
                && this.forcedUpgrade == fromInfo.forcedUpgrade
                && TextUtils.equals(this.getTargetsString(), fromInfo.getTargetsString())
                && TextUtils.equals(this.initialProperties, fromInfo.getInitialProperties())
                && !modifiedPosition
                && !this.hasMaintenanceChanged(fromInfo) && this.minimumRequiredAppVersion == fromInfo.minimumRequiredAppVersion) {
            return false;
        }

        this.useDeveloperSupport = fromInfo.useDeveloperSupport;
        this.order = fromInfo.order;
        this.displayNameTc = fromInfo.displayNameTc;
        this.displayNameSc = fromInfo.displayNameSc;
        this.displayNamePt = fromInfo.displayNamePt;
        this.displayNameEn = fromInfo.displayNameEn;
        this.iconUrl = fromInfo.iconUrl;
        this.webUrlTc = fromInfo.webUrlTc;
        this.webUrlSc = fromInfo.webUrlSc;
        this.webUrlEn = fromInfo.webUrlEn;
        this.webUrlPt = fromInfo.webUrlPt;
        this.initialProperties = fromInfo.initialProperties;

        this.maintenanceStartTime = fromInfo.maintenanceStartTime;
        this.maintenanceEndTime = fromInfo.maintenanceEndTime;
        this.messageTc = fromInfo.messageTc;
        this.messageSc = fromInfo.messageSc;
        this.messagePt = fromInfo.messagePt;
        this.messageEn = fromInfo.messageEn;
        this.minimumRequiredAppVersion = fromInfo.minimumRequiredAppVersion;

        this.entityId = fromInfo.entityId;
        this.fontColor = fromInfo.fontColor;
        this.forcedUpgrade = fromInfo.forcedUpgrade;
        this.targets = fromInfo.targets;
        this.topStartTime = fromInfo.topStartTime;
        this.topEndTime = fromInfo.topEndTime;
        this.edition = fromInfo.edition;
        this.theme = fromInfo.theme;

        // Position and group move together so the position always belongs to the group it was set
        // for.
        if (modifiedPosition) {
            this.position = fromInfo.position;
            this.groupServerId = fromInfo.groupServerId;
        }

        return true;
    }

    /**
     * A missing key gives "" from getParameterText, so an absent flag reads as false.
     */
    public boolean shouldShowLeftFloatButton() {
        return TextUtils.equals(getParameterText(APP_PARAM_SHOW_LEFT_FLOAT_BUTTON), "true");
    }

    public boolean shouldShowRightFloatButton() {
        return TextUtils.equals(getParameterText(APP_PARAM_SHOW_RIGHT_FLOAT_BUTTON), "true");
    }

    public boolean shouldShowNavigationBar() {
        return TextUtils.equals(getParameterText(APP_PARAM_SHOW_NAVIGATION_BAR), "true");
    }

    public boolean shouldShowAccountMenu() {
        return TextUtils.equals(getParameterText(APP_PARAM_SHOW_ACCOUNT_MENU), "true");
    }

    /**
     * Returns the first value whose text is all digits. For example, "20" under the first key
     * returns 20. A JSON number 20 is parsed by Gson as Double 20.0, whose text has a dot, so it
     * is skipped and the second key is tried; if neither qualifies, -1 is returned.
     */
    public int getAccountMenuTopMargin() {
        String andTopMarginStr = getParameterText(APP_PARAM_ACCOUNT_MENU_AND_TOP_MARGIN);
        if (!TextUtils.isEmpty(andTopMarginStr) && TextUtils.isDigitsOnly(andTopMarginStr)) {
            return Integer.valueOf(andTopMarginStr);
        }

        String topMarginStr = getParameterText(APP_PARAM_ACCOUNT_MENU_TOP_MARGIN);
        if (!TextUtils.isEmpty(topMarginStr) && TextUtils.isDigitsOnly(topMarginStr)) {
            return Integer.valueOf(topMarginStr);
        }
        return -1;
    }

    /**
     * Case-sensitive match on the exact text "browser"; any other value or an absent key means
     * false.
     */
    public boolean isBrowserOpenMode() {
        return TextUtils.equals(getParameterText(APP_PARAM_OPEN_MODE), "browser");
    }

    /**
     * Unlike getParameterText, this returns null rather than "" for a missing key or an absent
     * map.
     */
    public String getParameterString(String parameterKey) {
        if (parameters == null || parameters.isEmpty()) return null;
        Object value = parameters.get(parameterKey);
        return value == null ? null : value.toString();
    }

    /**
     * Never returns null, which lets callers compare with TextUtils.equals or isEmpty directly.
     */
    public String getParameterText(String parameterKey) {
        Object value = getParameter(parameterKey);
        return value == null ? "" : value.toString();
    }

    public boolean shouldRestartReact() {
        return TextUtils.equals(getParameterText(APP_PARAM_RESTART_REACT), "true");
    }

    /**
     * An empty or missing menuIcon parameter falls back to the general iconUrl.
     */
    public String getMenuIcon() {
        String menuIcon = getParameterText(APP_PARAM_MENU_ICON);
        return !TextUtils.isEmpty(menuIcon) ? menuIcon : iconUrl;
    }

    /**
     * Uses the same fallback to iconUrl as getMenuIcon.
     */
    public String getAuthorizeIcon() {
        String authorizeIcon = getParameterText(APP_PARAM_AUTHORIZE_ICON);
        return !TextUtils.isEmpty(authorizeIcon) ? authorizeIcon : iconUrl;
    }

    public Object getParameter(String key) {
        return parameters == null ? null : parameters.get(key);
    }

    /**
     * Incoming keys overwrite existing ones. When no map exists yet, the caller's map is adopted
     * by reference, not copied. initialProperties stays stale until serializeParameters runs, and
     * a null argument with an existing map throws from putAll.
     */
    public void mergeParameters(HashMap<String, Object> fromParameters) {
        if (this.parameters != null) {
            this.parameters.putAll(fromParameters);
        } else {
            this.parameters = fromParameters;
        }
    }

    /**
     * Case-insensitive comparison; a null type gives false.
     */
    public boolean isWebApp() {
        return AppType.WEB.toString().equalsIgnoreCase(type);
    }

    /**
     * REACT entries always count as remote. FOLDER entries count only with a non-blank bundleUrl,
     * so "  " gives false, and all other types give false.
     */
    public boolean isRemoteBundleApp() {
        if (AppType.REACT.toString().equalsIgnoreCase(type)) {
            return true;
        } else if (AppType.FOLDER.toString().equalsIgnoreCase(type)) {
            return bundleUrl != null && !TextUtils.isEmpty(bundleUrl.trim());
        }
        return false;
    }

    /**
     * The directory is checked before the file, so a null or missing bundle directory returns
     * false without building a path.
     */
    public boolean isBundleAvailable() {
        if (isAssetsBundle) return true;

        if (getLocalBundleDir() == null || !new File(getLocalBundleDir()).exists())
            return false;

        File bundleFile = new File(getBundlePath());
        return bundleFile.exists();
    }

    public String getBundlePath() {

        if (isAssetsBundle)
            return "assets://" + bundleName + ".android.bundle";
        else
            return getLocalBundleDir() + File.separator + bundleName + ".android.bundle";
    }

    public String getAndroidBundleName() {
        return bundleName + ".android";
    }

    /**
     * Each target is turned into an AppAuthLevel constant through the enum's valueOf, which throws
     * IllegalArgumentException for a name it does not define. ACCOUNT expands to all three
     * account-type labels, other constants outside the switch add nothing, and duplicates are
     * kept: [ACCOUNT, PERSONAL] yields the personal label twice.
     */
    public List<String> getTargetLabels() {

        List<String> audienceLabels = new ArrayList<>();

        if (targets == null || targets.isEmpty()) return audienceLabels;

        for (String targetName : targets) {
            AppAuthLevel target = AppAuthLevel.valueOf(targetName);
            if (target != null) {
                switch (target) {
                    case ACCOUNT:
                        audienceLabels.add(AccountConsts.AccountType.CORP_ENTITY.getLabel());
                        audienceLabels.add(AccountConsts.AccountType.PERSONAL.getLabel());
                        audienceLabels.add(AccountConsts.AccountType.GOV_ENTITY.getLabel());
                        break;
                    case PERSONAL:
                        audienceLabels.add(AccountConsts.AccountType.PERSONAL.getLabel());
                        break;
                    case GOV_ENTITY:
                        audienceLabels.add(AccountConsts.AccountType.GOV_ENTITY.getLabel());
                        break;
                    case CORP_ENTITY:
                        audienceLabels.add(AccountConsts.AccountType.CORP_ENTITY.getLabel());
                        break;
                }
            }
        }

        return audienceLabels;
    }

    /**
     * Gives "" for null but "[]" for an empty list; applyUpdate relies on this text for its
     * targets comparison.
     */
    public String getTargetsString() {
        return targets != null ? targets.toString() : "";
    }

    /**
     * Keeps target order and duplicates. An unknown name throws from the enum's valueOf, as in
     * getTargetLabels.
     */
    public List<AppAuthLevel> getAuthLevels() {
        List<AppAuthLevel> authLevels = new ArrayList<>();
        if (targets == null || targets.isEmpty()) return authLevels;

        for (String targetName : targets) {
            AppAuthLevel target = AppAuthLevel.valueOf(targetName);
            if (target != null) {
                authLevels.add(target);
            }
        }

        return authLevels;
    }

    /**
     * Fields are concatenated with no separator. For example, id "a1", appName "news", versionCode
     * 3, an empty syncKey and versionName "1.2" give "a1news31.2". A non-empty syncKey replaces
     * versionName in the key.
     */
    public String buildCacheKey(String syncKey) {
        StringBuffer buf = new StringBuffer();

        if (!TextUtils.isEmpty(this.id)) {
            buf.append(this.id);
        }

        if (!TextUtils.isEmpty(this.appName)) {
            buf.append(this.appName);
        }

        buf.append(this.versionCode);

        if (TextUtils.isEmpty(syncKey)) {
            buf.append(this.versionName == null ? "" : this.versionName);
        } else {
            buf.append(syncKey);
        }

        return buf.toString();
    }

    /**
     * Any maintenance date, start or end, suppresses the message and returns "". Otherwise the
     * result is whatever selectLocale last chose, which is null if it was never called.
     */
    public String getActiveMessage() {
        if (this.getMaintenanceStartTime() != null || this.getMaintenanceEndTime() != null)
            return "";

        return this.getCurrentMessage();
    }

    /**
     * Substring checks run in order, so "zh-CN" or "zh-Hans" selects simplified Chinese before
     * "pt" and "en" are tried. For example, "pt-BR" selects Portuguese, "en-US" English, and
     * "zh-TW" or anything unmatched selects traditional Chinese. A null language throws.
     */
    public void selectLocale(String language) {

        if (language.contains("zh-CN") || language.contains("zh-Hans")) {
            currentDisplayName = displayNameSc;
            currentMessage = messageSc;
        } else if (language.contains("pt")) {
            currentDisplayName = displayNamePt;
            currentMessage = messagePt;
        } else if (language.contains("en")) {
            currentDisplayName = displayNameEn;
            currentMessage = messageEn;
        } else {
            currentDisplayName = displayNameTc;
            currentMessage = messageTc;
        }
    }

    public String getCurrentDisplayName() {
        return currentDisplayName;
    }

    public String getCurrentMessage() {
        return currentMessage;
    }

    /**
     * Reads the app-wide language on every call and applies the same matching order as
     * selectLocale. It does not fall back to another language, so it returns null if that
     * language's URL is unset.
     */
    public String getLocalizedWebUrl() {
        String language = LanguageHelper.getLanguage(PaasGlobalManager.getContext());

        if (language.contains("zh-CN") || language.contains("zh-Hans")) {
            return webUrlSc;
        } else if (language.contains("pt")) {
            return webUrlPt;
        } else if (language.contains("en")) {
            return webUrlEn;
        } else {
            return webUrlTc;
        }
    }
}
