/*
 * Routes requests to open an app, a web page or a home-screen React tab, and decides on each call
 * whether to show a dialog, start a login or launch the target activity. routeApp is the hub.
 * openApp, openAppById(WithOptions) and openAppInfo hand it an app record; it merges caller
 * options into that record's parameters, asks checkAccess for a VerifyEnum and acts on the result.
 * When login is needed, routeApp and openWebWithAuth park the request in the static pending
 * fields, and resumePending replays it later. Both clear pending state first, so only the latest
 * gated request is kept. All of this state is static and shared by every caller.
 */
package mo.gov.smart.common.appdata.builder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;

import lib.locale.support.language.LanguageHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mo.gov.account.AccountConsts;
import mo.gov.smart.common.account.manager.LoginHelper;
import mo.gov.smart.common.account.model.AppAuthLevel;
import com.alibaba.yihutong.YihutongActivity;
import mo.gov.smart.common.appdata.domain.AppVersionInfo;
import com.alibaba.yihutong.common.PaasGlobalManager;
import mo.gov.smart.common.component.webview.WebOption;
import mo.gov.smart.common.component.webview.WebViewActivity;
import mo.gov.smart.common.component.webview.WebViewHelper;
import mo.gov.smart.common.data.repository.AppInfoRepository;
import mo.gov.smart.common.message.firebase.FirebaseMessageHelper;
import mo.gov.smart.common.react.activity.AppReactActivity;
import mo.gov.smart.common.react.ali.AliReactInfoStore;
import mo.gov.smart.common.util.DialogUtils;
import com.alibaba.yihutong.common.utils.IntentUtils;

public final class AppIntentBuilder {

    /**
     * Access result from checkAccess, which routeApp switches on to pick a dialog, a login flow or
     * the launch.
     */
    public enum VerifyEnum {
        Authorized,
        Maintained,
        Upgraded,
        NeedAuth,
        NeedAccount,
        NeedMobile
    }

    public static boolean isProduction() {
        if (TextUtils.equals("PROD", "PROD")) {
            return true;
        }
        return false;
    }

    final static List<String> reactTabNames = new ArrayList<String>();

    static {
        reactTabNames.add("Information");
        reactTabNames.add("yihutong");
        reactTabNames.add("G2E");
        reactTabNames.add("Notification");
        reactTabNames.add("yihutonggxaffairs");
        reactTabNames.add("SimpleServices");
        reactTabNames.add("profile");
        reactTabNames.add("dsi-mydata");
        reactTabNames.add("dsi-sharedata");
    }

    /**
     * Resets both the pending fields here and the pending data in AliReactInfoStore. routeApp and
     * openWebWithAuth call it first, so a new request replaces any stored one rather than mixing
     * with it.
     */
    public static void clearPending() {
        AppIntentBuilder.pendingAppId = null;
        AliReactInfoStore.clearPendingInfo();
        AppIntentBuilder.pendingUrl = null;
        AppIntentBuilder.pendingOptions = null;
        AppIntentBuilder.pendingAccountTypes = null;
        AppIntentBuilder.pendingRequestCode = 0;
        AliReactInfoStore.clearPendingState();
    }

    /**
     * Opens the app's localized web URL. It goes to an external app when browser mode is set;
     * otherwise, or if that open fails, it opens in WebViewActivity with account-menu and auth
     * flags added to the parameters.
     */
    private static void openWebPage(@NonNull final Activity activity, @Nullable final AppVersionInfo info) {
        final String url = info.getLocalizedWebUrl();
        // Browser mode comes either from the open-mode parameter equal to "browser" or from
        // isBrowserOpenMode. A failed openWebLink falls through to the in-app view instead of
        // returning.
        if (TextUtils.equals(info.getParameterString(WebOption.OPEN_MODE.value()), "browser")) {
            // buildUrl runs before the entries below are put, so the external link carries only
            // the parameters present at this point.
            if (IntentUtils.openWebLink(activity, buildUrl(url, info))) {
                //if open success
                return;
            }
        } else if (info.isBrowserOpenMode()) {
            if (IntentUtils.openWebLink(activity, buildUrl(url, info))) {
                //if open success
                return;
            }
        }

        HashMap<String, Object> parameters = info.getParameters();
        if (parameters == null)
            parameters = new HashMap<>();

        parameters.put(WebOption.SHOW_ACCOUNT_MENU.value(), info.shouldShowAccountMenu());
        parameters.put(WebOption.ACCOUNT_TYPES.value(), info.getTargetLabels());
        // The auth and mobile flags are written together, and only when at least one is true; a
        // page needing neither gets no auth or mobile key.
        if (info.isEntityAudience() || info.isMobileTarget()) {
            if (parameters == null)
                parameters = new HashMap<>();
            parameters.put(WebOption.NEET_AUTH.value(), info.isEntityAudience());
            parameters.put(WebOption.NEET_MOBILE.value(), info.isMobileTarget());
        }
        WebViewActivity.open(activity, url, info.getCurrentDisplayName(), parameters);
    }

    /**
     * Only these four names count as home tabs for startHomeTab, and a null name matches none of
     * them.
     */
    private static boolean isReactTab(String name) {
        if (TextUtils.equals(name, "Information")
                || TextUtils.equals(name, "Notification")
                || TextUtils.equals(name, "yihutonggxaffairs")
                || TextUtils.equals(name, "yihutong"))
            return true;
        return false;
    }

    /**
     * Replays the request stored when login was required, in priority order: an app id first, then
     * a web URL, otherwise whatever AliReactInfoStore holds. routeApp and openWebWithAuth re-check
     * access, so a login that is still unmet parks the request again.
     */
    public static void resumePending(@NonNull Activity context) {
        if (!TextUtils.isEmpty(pendingAppId)) {
            openAppById(context, pendingAppId);
        } else if (!TextUtils.isEmpty(pendingUrl)) {
            openWebWithAuth(context, pendingUrl, pendingOptions, pendingAccountTypes, pendingRequestCode);
        } else {
            AliReactInfoStore.resumePending(context);
        }
    }

    // React Native tabs are shown inside the home page, so the home page is started first.
    public static boolean startHomeTab(@NonNull Activity context, @Nullable String action, HashMap<String, Object> options) {
        // Returns false without starting anything when isReactTab rejects the name.
        if (isReactTab(action)) {
            final Intent intent = new Intent(context, YihutongActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("react_tab_name", action);
            if (options != null) {
                // ReactEvent must be a String if present; the whole options map, this entry
                // included, is also sent as JSON props.
                String specificEventName = (String) options.get("ReactEvent");
                if (specificEventName != null) {
                    intent.putExtra("react_tab_event", specificEventName);
                }

                // A Gson serialization failure is swallowed, so the tab still opens, only without
                // props.
                try {
                    intent.putExtra("react_tab_props", new Gson().toJson(options));
                } catch (Exception e) {
                }
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Request parked while a login is in progress. A single call sets at most one of pendingAppId
     * and pendingUrl, and resumePending checks them in that order.
     */
    static String pendingAppId = null;
    static String pendingUrl = null;
    static HashMap<String, Object> pendingOptions = null;
    static List<Object> pendingAccountTypes = null;
    /**
     * Zero means no result is expected when the pending URL is replayed.
     */
    static int pendingRequestCode = 0;

    /**
     * Opens a URL in WebViewActivity once the login levels derived from options and accountTypes
     * are met. Otherwise it starts login and parks every argument for resumePending.
     */
    public static void openWebWithAuth(@NonNull Activity context, String url, HashMap<String, Object> options, List<Object> accountTypes, int requestCode) {
        clearPending();
        // In browser mode the URL goes to an external app as is, with no auth check; only a failed
        // open falls through to the checks below.
        if (options != null && options.get(WebOption.OPEN_MODE.value()) != null
                && TextUtils.equals(options.get(WebOption.OPEN_MODE.value()).toString(), "browser")) {
            if (IntentUtils.openWebLink(context, url)) {
                //if open success
                return;
            }
        }

        List<AppAuthLevel> appAuthLevels = buildAuthLevels(options, accountTypes);
        // Login is requested before the fields are stored, and the early return keeps the web view
        // from opening before the levels are met.
        if (!LoginHelper.hasAuthLevels(appAuthLevels)) {
            LoginHelper.requestLogin(context, appAuthLevels);
            pendingUrl = url;
            pendingOptions = options;
            pendingAccountTypes = accountTypes;
            pendingRequestCode = requestCode;
            return;
        }

        Intent intent = WebViewActivity.buildIntent(context, Uri.parse(url), "", options);
        // A positive requestCode returns the web view's result to context through
        // onActivityResult; zero or a negative value starts it without a result.
        if (requestCode > 0) {
            context.startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @SuppressLint("StringFormatInvalid")
    public static void openApp(@NonNull final Activity context, final AppVersionInfo info) {
        routeApp(context, info, null);
    }


    /**
     * Copies the options into a Bundle of launch extras for the React container; null options give
     * an empty bundle.
     */
    private static void openReactApp(@NonNull Activity context, @Nullable AppVersionInfo info, HashMap<String, Object> options) {
        Bundle bundle = new Bundle();
        if (options != null) {
            bundle.putAll(IntentUtils.toBundle(options));
        }
        AppReactActivity.start(context, info, bundle);
    }

    /**
     * The checks run in a fixed order: maintenance wins over a required upgrade, and an upgrade
     * wins over missing login.
     */
    private static VerifyEnum checkAccess(@Nullable AppVersionInfo info) {
        if (info.isMaintained() || isInValidPeriod(info)) {
            return VerifyEnum.Maintained;
        }

        // The app's minimum required version is compared with the fixed value 42000, and anything
        // above it asks for an upgrade.
        if (info.getMinimumRequiredAppVersion() > 42000) {
            return VerifyEnum.Upgraded;
        }

        List<AppAuthLevel> authLevels = info.getAuthLevels();
        if (!LoginHelper.hasAuthLevels(authLevels)) {
            // Mobile login is chosen only when MOBILE is the sole required level. For example, an
            // unmet [PERSONAL, MOBILE] gives NeedAuth.
            if (authLevels.size() == 1 && authLevels.contains(AppAuthLevel.MOBILE)) {
                return VerifyEnum.NeedMobile;
            } else {
                return VerifyEnum.NeedAuth;
            }
        } else {
            return VerifyEnum.Authorized;
        }
    }


    /**
     * Turns web options into the login levels LoginHelper must find. Null options mean PUBLIC, and
     * with auth off the mobile flag gives MOBILE or PUBLIC. With auth on, levels come from the
     * accountTypes labels, else from the single account-type option, else all three entity levels;
     * the mobile flag then appends MOBILE. Example: auth and mobile on, no accountTypes and an
     * empty account type yield [PERSONAL, CORP_ENTITY, GOV_ENTITY, MOBILE].
     */
    private static List<AppAuthLevel> buildAuthLevels(HashMap<String, Object> options, List<Object> accountTypes) {
        if (options == null) {
            return Arrays.asList(AppAuthLevel.PUBLIC);
        }

        Boolean needAuth = (Boolean) WebViewHelper.getOption(options, WebOption.NEET_AUTH, false);
        Boolean needMobile = (Boolean) WebViewHelper.getOption(options, WebOption.NEET_MOBILE, false);

        if (needAuth) {
            List<AppAuthLevel> appAuthLevels = new ArrayList<>();
            if (accountTypes != null && !accountTypes.isEmpty()) {
                for (Object type : accountTypes) {
                    // Labels are matched through toString. Unknown labels are skipped, so a list
                    // holding only unknown labels yields no entity level.
                    if (TextUtils.equals(type.toString(), AccountConsts.AccountType.PERSONAL.getLabel())) {
                        appAuthLevels.add(AppAuthLevel.PERSONAL);
                    } else if (TextUtils.equals(type.toString(), AccountConsts.AccountType.CORP_ENTITY.getLabel())) {
                        appAuthLevels.add(AppAuthLevel.CORP_ENTITY);
                    } else if (TextUtils.equals(type.toString(), AccountConsts.AccountType.GOV_ENTITY.getLabel())) {
                        appAuthLevels.add(AppAuthLevel.GOV_ENTITY);
                    }
                }
            } else {
                String accountType = (String) WebViewHelper.getOption(options, WebOption.ACCOUNT_TYPE, "");
                if (TextUtils.isEmpty(accountType)) {
                    appAuthLevels.add(AppAuthLevel.PERSONAL);
                    appAuthLevels.add(AppAuthLevel.CORP_ENTITY);
                    appAuthLevels.add(AppAuthLevel.GOV_ENTITY);
                } else {
                    AccountConsts.AccountType type = AccountConsts.AccountType.getAccountType(accountType);
                    switch (type) {
                        case PERSONAL:
                            appAuthLevels.add(AppAuthLevel.PERSONAL);
                            break;
                        case CORP_ENTITY:
                            appAuthLevels.add(AppAuthLevel.CORP_ENTITY);
                            break;
                        case GOV_ENTITY:
                            appAuthLevels.add(AppAuthLevel.GOV_ENTITY);
                            break;
                    }
                }
            }
            if (needMobile) {
                appAuthLevels.add(AppAuthLevel.MOBILE);
            }
            return appAuthLevels;
        }

        if (needMobile)
            return Arrays.asList(AppAuthLevel.MOBILE);
        else
            return Arrays.asList(AppAuthLevel.PUBLIC);
    }

    /**
     * The boolean result is dropped; call openAppByIdWithOptions to learn whether the id was
     * found.
     */
    public static void openAppById(@NonNull final Activity context, @Nullable String appId) {
        openAppByIdWithOptions(context, appId, null);
    }

    /** Returns whether the catalogue holds the app. */
    public static boolean openAppByIdWithOptions(@NonNull final Activity context, @Nullable String appId, HashMap<String, Object> options) {
        // An unknown id returns before routeApp runs, so any pending request from an earlier call
        // stays in place.
        AppVersionInfo info = AppInfoRepository.findById(appId);
        if (info == null)
            return false;
        routeApp(context, info, options);
        return true;
    }

    @SuppressLint("StringFormatInvalid")
    public static void openAppInfo(@NonNull final Activity context, final AppVersionInfo info) {
        AppVersionInfo finalInfo = AppInfoRepository.findStored(info);
        if (finalInfo != null) {
            finalInfo.selectLocale(LanguageHelper.getLanguage(PaasGlobalManager.getContext()));
            if (isInValidPeriod(finalInfo)) {
                finalInfo.setMaintained(true);
            } else {
                finalInfo.setMaintained(false);
            }
        }
        routeApp(context, finalInfo, null);
    }

    @SuppressLint("StringFormatInvalid")
    public static void routeApp(@NonNull final Activity context, final AppVersionInfo info, HashMap<String, Object> options) {
        clearPending();

        if (info == null)
            return;

        info.reloadParameters();

        if (options != null) {
            // Caller options overwrite reloaded parameters that share a key.
            if (info.getParameters() != null) {
                info.getParameters().putAll(options);
            } else {
                info.mergeParameters(options);
            }
        }

        switch (checkAccess(info)) {
            case Maintained:
                // With an empty maintenance message nothing is shown and the app is not opened.
                if (!TextUtils.isEmpty(info.getCurrentMessage())) {
                    DialogUtils.showMaintenanceDialog(context, info.getCurrentMessage());
                }
                break;
            case Upgraded:
                DialogUtils.showUpgradeDialog(context);
                break;
            case NeedAuth:
                LoginHelper.requestLogin(context, info.getAuthLevels());
                // resumePending passes this app name to openAppById after login.
                pendingAppId = info.getAppName();
                break;
            case NeedAccount:
                LoginHelper.startAccountLogin(context);
                pendingAppId = info.getAppName();
                break;
            case NeedMobile:
                LoginHelper.startMobileLogin(context);
                pendingAppId = info.getAppName();
                break;
            case Authorized:
                // A remote-bundle app takes precedence over a web app, and the open is tracked
                // even when the record is neither.
                if (info.isRemoteBundleApp()) {
                    openReactApp(context, info, options);
                } else if (info.isWebApp()) {
                    AppIntentBuilder.openWebPage(context, info);
                }
                FirebaseMessageHelper.trackAppOpen(info);
                break;
        }
    }

    /**
     * Trims the URL, then appends every parameter as a query parameter using its toString value.
     * For example, parameters {lang=en} add lang=en to the query.
     */
    private static String buildUrl(String url, AppVersionInfo info) {
        Uri uri = Uri.parse(url.trim());
        Uri.Builder uploadBuilder = uri.buildUpon();
        if (info.getParameters() != null && !info.getParameters().isEmpty()) {
            for (Map.Entry<String, Object> entry : info.getParameters().entrySet()) {
                uploadBuilder.appendQueryParameter(entry.getKey(), entry.getValue().toString());
            }
        }
        return uploadBuilder.toString();
    }

    /**
     * True when the current time lies strictly inside the maintenance window. A missing start or
     * end leaves that side open, and no bounds at all give false. Example: with start 10:00 and
     * end 12:00 it is true at 11:00 but false at exactly 10:00, because after and before are
     * strict.
     */
    public static boolean isInValidPeriod(@NonNull AppVersionInfo appVersionInfo) {
        if (appVersionInfo.getMaintenanceStartTime() == null && appVersionInfo.getMaintenanceEndTime() == null) {
            return false;
        }
        Date currentTime = new Date();

        if (appVersionInfo.getMaintenanceStartTime() != null
                && appVersionInfo.getMaintenanceEndTime() != null) {
            return currentTime.after(appVersionInfo.getMaintenanceStartTime())
                    && currentTime.before(appVersionInfo.getMaintenanceEndTime());
        } else if (appVersionInfo.getMaintenanceStartTime() != null) {
            return currentTime.after(appVersionInfo.getMaintenanceStartTime());
        } else if (appVersionInfo.getMaintenanceEndTime() != null) {
            return currentTime.before(appVersionInfo.getMaintenanceEndTime());
        }
        return false;
    }
}
