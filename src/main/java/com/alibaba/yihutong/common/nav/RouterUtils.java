/*
 * Static helpers that open pages through ARouter, launch pending notification routes, show hint
 * dialogs and toasts, and delay work onto the main thread. notifyRoute and notifyRouteSingle route
 * most URLs directly, wrapping the caller's NavCallback so the source activity can be finished on
 * arrival or interrupt. URLs on the items-and-services host instead go to routeByKeys, which
 * resolves the real target on a background thread through the config service and, for app links,
 * checks login state and user type before routing or sending the user to login. Failures end in
 * showRouterError, showDialog on the activity chosen by getDialogActivity, or a generic toast.
 */
package com.alibaba.yihutong.common.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.AppContextHolder;
import com.alibaba.yihutong.common.R;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.alibaba.yihutong.common.base.SchemeFilterActivity;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.scancode.Utils;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.login.model.ShareUrlResponse;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.utils.DarkModeUtil;
import com.alibaba.yihutong.common.utils.LogUtil;
import com.alibaba.yihutong.common.utils.MoGovActivityManager;
import com.alibaba.yihutong.common.view.dialog.ConfirmDialog;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;

import app.filetransfer.UserCenterManager;

import java.net.MalformedURLException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.alibaba.android.arouter.facade.callback.NavCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import com.alibaba.yihutong.common.container.ContainerUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * 路由跳转工具类
 */
public class RouterUtils {

    private static final String TAG = "RouterUtils";

    /**
     * Finishes the activity one second later; observeOn moves the callback to the main thread,
     * where Activity.finish must run. The subscription is not kept, so it cannot be cancelled.
     */
    public static void delayFinish(@NonNull Activity context) {
        Observable.just("").delay(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    context.finish();
                });
    }

    /**
     * Same pattern as delayFinish but with a two-second delay, running the Runnable on the main
     * thread.
     */
    public static void delayRun(Runnable runnable) {
        Observable.just("").delay(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((v) -> {
                    runnable.run();
                });
    }

    /**
     * Picks the activity that hosts dialogs: the top activity, unless it is a SchemeFilterActivity
     * or MogovCommunicateActivity, in which case the one beneath it is used. The top activity is
     * read again for each check.
     */
    public static Activity getDialogActivity() {
        if (!(MoGovActivityManager.Companion.getINSTANCE().getTopActivity() instanceof SchemeFilterActivity)
                && !(MoGovActivityManager.Companion.getINSTANCE().getTopActivity() instanceof MogovCommunicateActivity)) {
            return MoGovActivityManager.Companion.getINSTANCE().getTopActivity();
        }
        return MoGovActivityManager.Companion.getINSTANCE().getSecondActivity();
    }

    /**
     * 主App内路由，
     */
    public static void innerRouteMain(Context context, Uri uri, Bundle bundle) throws MalformedURLException {
        // Query parameters of uri are merged into a bundle built from the given one before the
        // container processes it.
        Bundle activityBundle = RouterParser.appendUrlParam2Bundle(context, bundle, uri);
        ContainerUtils.processUrlBundle(activityBundle);
        ContainerUtils.openContainer(context, bundle, null);
    }

    public static void launchUrlRoute(Activity activity) {
        // Pending URLs in NotificationParam are consumed once: each is routed and then reset to an
        // empty string, so calling this again does nothing.
        NotificationParam notificationParam = NotificationParam.INSTANCE;
        String pushUrl = notificationParam.getUrl();
        if (!TextUtils.isEmpty(pushUrl)) {
            // finish is false, so the launching activity stays open beneath the routed page.
            notifyRoute(activity, pushUrl, false);
            notificationParam.setUrl("");
        }

        String eidUrl = notificationParam.getEidUrl();
        if (!TextUtils.isEmpty(eidUrl)) {
            // The EID URL goes to MogovCommunicateActivity rather than through ARouter.
            MogovCommunicateActivity.startEID(activity, eidUrl, false);
            notificationParam.setEidUrl("");
        }
    }

    public static void notifyRoute(@NonNull Activity activity, String url, boolean finish) {
        // Shorthand with no extras bundle and no callback.
        notifyRoute(activity, null, url, finish, null);
    }

    public static void routeToHomeGuidePage(Activity activity) {
        // The callback is built with the activity here, while the routes further down use the
        // no-argument RouterNavigationCallback.
        ARouter.getInstance().build("/home/guide").navigation(activity, new RouterNavigationCallback(activity));
    }

    public static void routeToHomePage(Activity activity) {
        ARouter.getInstance().build("/home/main").navigation(activity, new RouterNavigationCallback(activity));
    }

    /**
     * 跳转注册页面
     */
    public static void routeToRegisterPage() {
        // The register URL depends on the current language; isDark carries the current dark-mode
        // state as "true" or "false" in the query string.
        String registerUrl = WhiteListManager.INSTANCE.getRegisterPath(LanguageSPManager.getInstance().getLanguage());
        Bundle urlBundle = new Bundle();
        HashMap<String, String> params = new HashMap<>(8);
        params.put("isDark", String.valueOf(DarkModeUtil.isDarkMode(AppContextHolder.getContext())));
        urlBundle.putString("url", ContainerUtils.appendQueryParams(registerUrl, params));
        // isRegister marks this web load as the registration flow; the whole bundle goes under
        // "web_bundle" to the /web/page route.
        urlBundle.putBoolean("isRegister", true);
        ARouter.getInstance().build("/web/page").withBundle("web_bundle", urlBundle).navigation();
    }

    /**
     * 启动密码页面
     */
    public static void routerPassCode(Activity activity) {
        try {
            // Starts MpaasWebAcitvity directly with an Intent instead of going through ARouter.
            Intent intent = new Intent(activity, MpaasWebAcitvity.class);
            Bundle bundle = new Bundle();
            StringBuilder sb = new StringBuilder();
            sb.append("/index.html#/passcode");
            // The URL is built from the passcode fragment path while the bundle is still empty;
            // the app id and url keys are added afterwards.
            String url = ContainerUtils.buildFinalUrl(bundle, sb);
            bundle.putString("moGovAppId", "11111111");
            bundle.putString("url", url);
            intent.putExtra("web_bundle", bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示弹窗
     */
    public static void showDialog(final String content) {
        try {
            // Posted to the UI thread because routeByKeys calls this from a background thread.
            getDialogActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // getDialogActivity is called again inside run, so the dialog uses whichever
                    // activity is on top when the runnable executes.
                    final String tittle = getDialogActivity().getResources().getString(R.string.common_hint);
                    final String confirmText = getDialogActivity().getResources().getString(R.string.i_know);
                    String msg = content;
                    // Messages under 11 characters are padded with four spaces on each side, e.g.
                    // "Error" (5 chars) becomes "    Error    ".
                    if (content.length() < 11) {
                        msg = "    " + content + "    ";
                    }
                    new ConfirmDialog(getDialogActivity(), tittle, msg, confirmText, false, true).show();
                }
            });

        } catch (Exception e) {
            // Failures while posting or building the dialog are printed and ignored.
            e.printStackTrace();
        }
    }

    /**
     * Maps a server or local code to a message resource shown in a dialog; any code not listed,
     * e.g. 500, falls back to the generic toast instead.
     */
    private static void showRouterError(final Activity activity, int code) {
        String error = activity.getString(R.string.url_error);
        boolean handled = true;
        switch (code) {
            // 2001 and 2002 are also raised locally by routeByKeys when the user type does not
            // match a single listed service object.
            case 2001:
                error = activity.getString(R.string.url_service_need_personal);
                break;
            case 2002:
                error = activity.getString(R.string.url_service_need_center);
                break;
            case 200022:
                error = activity.getString(R.string.url_not_find);
                break;
            case 200023:
                error = activity.getString(R.string.url_service_unonlie);
                break;
            case 200024:
                error = activity.getString(R.string.url_service_not_ontime);
                break;
            case 200025:
                error = activity.getString(R.string.url_service_need_login);
                break;
            // 200026 is also used locally when the share response lists no service objects.
            case 200026:
                error = activity.getString(R.string.url_service_type_error);
                break;
            default:
                handled = false;
                break;
        }
        if (handled) {
            showDialog(error);
        } else {
            showDefaultError(activity);
        }
    }

    /**
     * 路由跳转
     */
    public static void notifyRoute(@NonNull Activity activity, Bundle webBundle, String url, boolean finish,
                                   NavCallback navCallback) {
        try {
            // Items-and-services URLs need a server lookup before the target is known, so they
            // take the asynchronous routeByKeys path.
            if (isItemsAndServicesUrl(url)) {
                routeByKeys(activity, webBundle, url, finish, navCallback);
            } else {
                Uri uri = Uri.parse(url);
                // webBundle is attached as the postcard's extras; the anonymous callback below
                // relays events to the caller's navCallback.
                ARouter.getInstance().build(uri).with(webBundle)
                        .navigation(activity, new RouterNavigationCallback() {

                            @Override
                            public void onArrival(Postcard postcard) {
                                LogUtil.debug(TAG, "Route onArrival");
                                // The caller's callback runs first and the finish comes after, so
                                // the source activity is still alive when the caller is notified.
                                if (navCallback != null) {
                                    navCallback.onArrival(postcard);
                                }
                                finishIfNeeded(activity, finish);
                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {
                                LogUtil.debug(TAG, "Route onInterrupt");
                                if (navCallback != null) {
                                    navCallback.onInterrupt(postcard);
                                }
                                // An interrupted route also finishes the source activity when
                                // finish is true.
                                finishIfNeeded(activity, finish);
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                // A lost route does not finish the source activity; the base
                                // RouterNavigationCallback handling runs before the caller is
                                // told.
                                super.onLost(postcard);
                                if (navCallback != null) {
                                    navCallback.onLost(postcard);
                                }
                            }
                        });
            }

        } catch (Exception e) {
            // Exceptions thrown while building or starting the route reach the caller as
            // onLost(null), so callbacks must accept a null postcard; the activity is still
            // finished if requested.
            if (navCallback != null) {
                navCallback.onLost(null);
            }
            ServiceProvider.getLoggerService().error(TAG, "notifyRoute fail:" + e.getMessage());
            finishPage(activity, finish);
        }
    }

    public static void notifyRouteSingle(@NonNull Activity activity, Bundle webBundle, String url, boolean finish,
                                         NavCallback navCallback) {
        try {
            if (isItemsAndServicesUrl(url)) {
                routeByKeys(activity, webBundle, url, finish, navCallback);
            } else {
                Uri uri = Uri.parse(url);
                // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse an existing instance of the target
                // in the task and close the activities above it; the items-and-services branch
                // above does not apply this flag.
                ARouter.getInstance().build(uri).with(webBundle)
                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .navigation(activity, new RouterNavigationCallback() {

                            @Override
                            public void onArrival(Postcard postcard) {
                                LogUtil.debug(TAG, "Route onArrival");
                                if (navCallback != null) {
                                    navCallback.onArrival(postcard);
                                }
                                finishIfNeeded(activity, finish);
                            }

                            @Override
                            public void onInterrupt(Postcard postcard) {
                                LogUtil.debug(TAG, "Route onInterrupt");
                                if (navCallback != null) {
                                    navCallback.onInterrupt(postcard);
                                }
                                finishIfNeeded(activity, finish);
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                super.onLost(postcard);
                                if (navCallback != null) {
                                    navCallback.onLost(postcard);
                                }
                            }
                        });
            }
        } catch (Exception e) {
            if (navCallback != null) {
                navCallback.onLost(null);
            }
            ServiceProvider.getLoggerService().error(TAG, "notifyRoute fail:" + e.getMessage());
            finishPage(activity, finish);
        }
    }

    /**
     * Package-visible wrapper that applies the same finish rule as finishPage.
     */
    static void finishIfNeeded(Activity activity, boolean finish) {
        finishPage(activity, finish);
    }

    private static boolean isItemsAndServicesUrl(String url) {
        // Both the path marker and a fixed host are required: a URL containing "itemsAndServices"
        // on any other host returns false.
        if (TextUtils.isEmpty(url) || !url.contains("itemsAndServices")) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // The host comparison ignores case; a URL without a host, such as a bare path, returns
        // false.
        return host != null && "m.publicservice.gov.mo".equalsIgnoreCase(host);
    }

    private static void finishPage(Activity activity, boolean needFinish) {
        if (needFinish) {
            activity.finish();
        }
    }

    private static void routeByKeys(final Activity activity, final Bundle webBundle, final String url, final boolean finish,
                                    final NavCallback navCallback) {
        // Runs on BackgroundExecutor because the config service calls below return their response
        // synchronously; dialogs and toasts are posted back to the UI thread.
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                // If "route=" is missing (-1) or at index 0, the whole URL is kept; otherwise
                // everything from "route=" on, e.g. "...?route=%2Fx%3FserviceId%3DS1" becomes
                // "route=%2Fx%3FserviceId%3DS1".
                int left = url.indexOf("route=");
                if (left <= 0) {
                    left = 0;
                }
                String routeUrl = url.substring(left);
                // Decoded twice so a route encoded twice ends up plain: "%253D" becomes "%3D" and
                // then "=".
                routeUrl = URLDecoder.decode(routeUrl);
                routeUrl = URLDecoder.decode(routeUrl, "UTF-8");
                // Branch choice below: "/x?serviceId=S1&appId=A1" takes the serviceId path because
                // serviceId comes first, while "/x?appId=A1&serviceId=S1" takes the appId path.
                Uri uri = Uri.parse(routeUrl);
                // 含有serviceId，且没有appId或serviceId在appId之前时
                if (uri.toString().contains("serviceId=")
                        && (uri.toString().indexOf("appId") == -1
                        || uri.toString().indexOf("serviceId=") < uri.toString().indexOf("appId"))) {
                    String serviceId = uri.getQueryParameter("serviceId");
                    String itemId = uri.getQueryParameter("itemId");
                    // A serviceId key with an empty value is reported as a malformed URL.
                    if (TextUtils.isEmpty(serviceId)) {
                        showDialog(activity.getString(R.string.url_error));
                        return;
                    }
                    JSONObject request = new JSONObject();
                    request.put("serviceCode", serviceId);
                    if (!TextUtils.isEmpty(itemId)) {
                        request.put("itemCode", itemId);
                    }

                    // The server resolves serviceCode and the optional itemCode into the real page
                    // URL, returned as a String in data.
                    ResultContainer response = HttpClient.getConfigService().getRealService(request);
                    // A missing response or a failed call gives the generic toast; a successful
                    // call with a non-zero code is mapped through showRouterError.
                    if (response == null || !response.success) {
                        showDefaultError(activity);
                        ServiceProvider.getLoggerService().error(TAG, "itemsAndServices onFail" + url);
                        return;
                    }
                    if (response.code != 0) {
                        showRouterError(activity, response.code);
                        return;
                    }
                    Uri newUri = Uri.parse((String) response.data);
                    ARouter.getInstance().build(newUri).with(webBundle)
                            .navigation(activity, new RouterNavigationCallback() {

                                @Override
                                public void onArrival(Postcard postcard) {
                                    LogUtil.debug(TAG, "Route onArrival");
                                    if (navCallback != null) {
                                        navCallback.onArrival(postcard);
                                    }
                                    finishIfNeeded(activity, finish);
                                }

                                @Override
                                public void onInterrupt(Postcard postcard) {
                                    LogUtil.debug(TAG, "Route onInterrupt");
                                    if (navCallback != null) {
                                        navCallback.onInterrupt(postcard);
                                    }
                                    finishIfNeeded(activity, finish);
                                }

                                @Override
                                public void onLost(Postcard postcard) {
                                    super.onLost(postcard);
                                    if (navCallback != null) {
                                        navCallback.onLost(postcard);
                                    }
                                }
                            });
                } else if (uri.toString().contains("appId=")) {
                    // appId is the text between "appId=" and the next "&":
                    // "appId=A1&openUrl=/p?x=1&y=2" gives "A1".
                    int index = uri.toString().indexOf("appId=");
                    int indexEnd = uri.toString().indexOf("&", index);
                    String appId = uri.toString().substring(index + "appId=".length(), indexEnd);

                    // openUrl is everything after "openUrl=" to the end, so its own query parts
                    // stay attached: the same example gives "/p?x=1&y=2".
                    final String openUrl = uri.toString().substring(uri.toString().indexOf("openUrl=") + "openUrl=".length());

                    JSONObject request = new JSONObject();
                    request.put("appId", appId);
                    ResultContainer response = HttpClient.getConfigService().getShareUrl(request);
                    if (response == null || !response.success) {
                        showDefaultError(activity);
                        ServiceProvider.getLoggerService().error(TAG, "itemsAndServices onFail" + url);
                        return;
                    }
                    // A non-zero code shows the server's message when present, otherwise the
                    // generic toast.
                    if (response.code != 0) {
                        if (response.message == null) {
                            showDefaultError(activity);
                        } else {
                            showDialog(response.message);
                        }
                        return;
                    }

                    // Login and user type are checked only when isLoginFreePlatform is "0"; any
                    // other value routes straight to openUrl.
                    if ("0".equals(((ShareUrlResponse) response.data).getIsLoginFreePlatform())) {
                        // 当前为已登录状态,判断业务主体
                        if (UserCenterManager.getInstance().isLoggedIn()) {
                            List<Integer> serviceObjects = ((ShareUrlResponse) response.data).getServiceObject();
                            // With more than one service object any user type passes; a single 0
                            // requires "Personal", a single 1 requires "Corp-Entity", an empty
                            // list is rejected, and a single other value falls through to routing.
                            if (serviceObjects.size() > 1) {
                                // 多个业务主体，不做限制
                            } else if (serviceObjects.size() == 1 && serviceObjects.get(0) == 0) {
                                // 个人
                                if (!"Personal".equals(UserCenterManager.getInstance().getUserType())) {
                                    showRouterError(activity, 2001);
                                    return;
                                }

                            } else if (serviceObjects.size() == 1 && serviceObjects.get(0) == 1) {
                                // 企业
                                if (!"Corp-Entity".equals(UserCenterManager.getInstance().getUserType())) {
                                    showRouterError(activity, 2002);
                                    return;
                                }
                            } else if (serviceObjects.size() == 0) {
                                // 业务主体错误
                                showRouterError(activity, 200026);
                                return;
                            }
                        } else {
                            // 未登录则进登录
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // On the UI thread the login screen opens with openUrl saved
                                    // as continueRoute, and loginType is preset when exactly one
                                    // service object of 0 or 1 is listed.
                                    Bundle loginBundle = new Bundle();
                                    loginBundle.putString("continueRoute", openUrl);
                                    List<Integer> serviceObjects = ((ShareUrlResponse) response.data).getServiceObject();
                                    if (serviceObjects.size() > 1) {
                                        // 进登录选择页面
                                        ARouter.getInstance().build("/account/login_activity").withBundle("web_bundle", loginBundle).navigation();
                                    } else if (serviceObjects.size() == 1 && serviceObjects.get(0) == 0) {
                                        // 个人
                                        loginBundle.putString("loginType", "Personal");
                                        ARouter.getInstance().build("/account/login_activity").withBundle("web_bundle", loginBundle).navigation();
                                    } else if (serviceObjects.size() == 1 && serviceObjects.get(0) == 1) {
                                        // 公司
                                        loginBundle.putString("loginType", "Corp-Entity");
                                        ARouter.getInstance().build("/account/login_activity").withBundle("web_bundle", loginBundle).navigation();
                                    } else {
                                        // Any other list opens login with no web_bundle, so no
                                        // continueRoute is passed.
                                        ARouter.getInstance().build("/account/login_activity").navigation();
                                    }
                                }
                            });
                            // Routing to openUrl does not happen on this call.
                            return;
                        }
                    }

                    // 正常路由逻辑
                    Uri newUri = Uri.parse(openUrl);
                    // Reached when login is not required or every user-type check passed.
                    ARouter.getInstance().build(newUri).with(webBundle)
                            .navigation(activity, new RouterNavigationCallback() {

                                @Override
                                public void onArrival(Postcard postcard) {
                                    LogUtil.debug(TAG, "Route onArrival");
                                    if (navCallback != null) {
                                        navCallback.onArrival(postcard);
                                    }
                                    finishIfNeeded(activity, finish);
                                }

                                @Override
                                public void onInterrupt(Postcard postcard) {
                                    LogUtil.debug(TAG, "Route onInterrupt");
                                    if (navCallback != null) {
                                        navCallback.onInterrupt(postcard);
                                    }
                                    finishIfNeeded(activity, finish);
                                }

                                @Override
                                public void onLost(Postcard postcard) {
                                    super.onLost(postcard);
                                    if (navCallback != null) {
                                        navCallback.onLost(postcard);
                                    }
                                }
                            });
                }
            } catch (Exception e) {
                // Any exception in this task, from decoding, parsing, casting data or the network
                // call, shows the generic toast and is logged with its stack.
                showDefaultError(activity);
                ServiceProvider.getLoggerService().error(TAG, "itemsAndServices onError", e);
            }
        });
    }

    private static void showDefaultError(final Activity activity) {
        // Posted to the UI thread since callers include the background task in routeByKeys; an
        // exception while toasting is printed and ignored.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Utils.toast(activity, activity.getString(R.string.common_unknown_error));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
