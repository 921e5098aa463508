/*
 * Turns the entries of a Bundle into the URL an H5 web container loads, then opens that container
 * through ARouter. processUrlBundle picks a base URL and writes the finished URL back under url.
 * The base is a hash route under index.html when moGovAppId is set; otherwise it is the url entry,
 * or the route made absolute. The queries JSON and the device and display settings are then added
 * to it. openContainer chooses the container route, may fetch auth headers or send the user to
 * login first, and passes the whole bundle along.
 */
package com.alibaba.yihutong.common.container;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.yihutong.common.ResultCallback;
import com.alibaba.yihutong.common.PaasGlobalManager;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.govappbridge.AuthWebActivity;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.internationalize.SettingSPManager;
import app.filetransfer.UserCenterManager;
import com.alibaba.yihutong.common.nav.RouterParser;
import com.alibaba.yihutong.common.utils.BiometricUtilsKt;
import com.alibaba.yihutong.common.utils.DarkModeUtil;
import com.alibaba.yihutong.common.utils.FontScaleSPManager;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ContainerUtils {

    private static final String TAG = "ContainerUtils";

    /**
     * bundle 参数处理，构造 url
     */
    public static void processUrlBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        String appId = bundle.getString("moGovAppId");
        boolean hasAppIdParam = !TextUtils.isEmpty(appId);
        StringBuilder urlBuilder = buildBaseUrl(bundle, hasAppIdParam);

        String processedUrl = buildFinalUrl(bundle, urlBuilder);
        if (hasAppIdParam) {
            // The bundle's url entry is overwritten, so calling this again on the same bundle
            // without moGovAppId reuses that url as the base and appends the extra parameters a
            // second time.
            processedUrl = buildFinalUrl(bundle, urlBuilder);
        }
        ServiceProvider.getLogger().debug(TAG, "processedUrl:" + processedUrl);
        bundle.putString("url", processedUrl);
    }

    private static StringBuilder buildBaseUrl(Bundle bundle, boolean hasAppIdParam) {
        if (hasAppIdParam) {
            return buildIndexRoute(bundle);
        } else {
            return buildRouteUrl(bundle);
        }
    }
    /**
     * Example: route "/detail" gives "/index.html#/detail", since File.separator is "/" on
     * Android; a null route is appended as the text "null".
     */
    private static StringBuilder buildIndexRoute(Bundle bundle) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(File.separator).append("index.html").append("#");
        String route = bundle.getString("route");
        // （兼容/#）这个格式的路由，剔除/#得到正常的
        if (route != null && route.toLowerCase().startsWith("http")) {
            route = RouterParser.parseRoutePath(Uri.parse(route.replaceAll("/#", ""))).getPath();
        }
        urlBuilder.append(route);
        return urlBuilder;
    }
    /**
     * A non-empty url entry wins over route. A relative route is prefixed with the online H5
     * address from the home service, and a missing or empty route gives an empty base.
     */
    private static StringBuilder buildRouteUrl(Bundle bundle) {
        // 构建路由路径
        String parsedUrl = bundle.getString("url");
        String route = bundle.getString("route");
        if (!TextUtils.isEmpty(route)){
            if (!route.toLowerCase().startsWith("http")){
                route = ServiceProvider.getHomeClzService().getOnlineH5Ip() + route;
            }
        }else {
            route = "";
        }
        String finalUrl = TextUtils.isEmpty(parsedUrl) ? route : parsedUrl;
        return new StringBuilder(finalUrl);
    }
    /**
     * queries must be a JSON object of string pairs. Unless isHideSuffixParams is true, six values
     * are added and replace same-named keys from the JSON: status bar height, a fixed nh of 52,
     * language, theme, font scale and dark mode. A null bundle adds all six.
     */
    public static String buildFinalUrl(Bundle bundle, StringBuilder urlBuilder) {
        String queries = "";
        if (bundle != null){
            queries = bundle.getString("queries");
        }
        // 将 JSON 字符串转换为 HashMap
        Type type = new TypeToken<HashMap<String, String>>() {}.getType();
        HashMap<String, String> queriesMap = new HashMap<>(8);
        if (!TextUtils.isEmpty(queries)){
            queriesMap = new Gson().fromJson(queries, type);
        }

        // 隐藏拼接在URL后面的其他参数
        boolean isHideOtherParams = bundle != null && bundle.containsKey("isHideSuffixParams") && bundle.getBoolean("isHideSuffixParams");
        if (!isHideOtherParams){
            queriesMap.put("sh", String.valueOf(MogovDeviceInfoKt.getStatusBarHeight()));
            queriesMap.put("nh", String.valueOf(52));
            queriesMap.put("language", LanguageSPManager.getInstance().getLanguage());
            queriesMap.put("theme", SettingSPManager.getTheme());
            queriesMap.put("fs", String.valueOf(FontScaleSPManager.getInstance().getFontScale()));
            queriesMap.put("isDark", String.valueOf(DarkModeUtil.isDarkMode(PaasGlobalManager.getContext())));
        }

        return appendQueryParams(urlBuilder.toString(), queriesMap);
    }

    /**
     * 拼接队列参数到URL上
     */
    public static String appendQueryParams(String baseUrl, HashMap<String, String> queryParams) {
        // 构建最终的 URL
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(baseUrl);

        // 拼接查询参数
        if (queryParams != null) {
            // HashMap order is unspecified, so parameter order can vary. Before each entry the URL
            // built so far is checked, which gives ? first and & afterwards: /index.html#/detail
            // becomes /index.html#/detail?sh=24, then &nh=52. Keys and values are written as
            // given, without encoding, and a null map returns the base unchanged.
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                if (hasQueryParams(urlBuilder.toString())) {
                    // url 上有别的参数,使用&
                    urlBuilder.append( "&");
                } else {
                    // 还没有查询参数,使用?
                    urlBuilder.append( "?");
                }
                urlBuilder.append(entry.getKey());
                urlBuilder.append("=");
                urlBuilder.append(entry.getValue());
            }
        }

        return urlBuilder.toString();
    }

    /**
     * bundle must not be null. isChildAccount, needAuthV2 and needAuth count only when they hold
     * the string "true"; any other value or a missing key means false.
     */
    public static void openContainer(Context context, final Bundle bundle, NavCallback navCallback) {
        boolean isChildAccount = String.valueOf(Boolean.TRUE).equals(bundle.getString("isChildAccount"));
        final String containerPath = getRoutePath(bundle, isChildAccount);
        if (String.valueOf(Boolean.TRUE).equals(bundle.getString("needAuthV2"))){
            boolean needAuth = String.valueOf(Boolean.TRUE).equals(bundle.getString("needAuth"));
            if (UserCenterManager.getInstance().isLoggedIn()) {
                // On success the returned headers travel to the container as pageHeaders; on
                // failure the same container still opens, only without them.
                AuthWebActivity.requestTokenAuth(context, needAuth, null, bundle, new ResultCallback<HashMap<String, String>>() {
                    @Override
                    public void onSuccess(HashMap<String, String> headers) {
                        bundle.putSerializable("pageHeaders", headers);
                        navigateTo(context, containerPath, bundle, navCallback);

                    }

                    @Override
                    public void onFail(String msg) {
                        // 请求鉴权失败，跳转到无鉴权的容器处理
                        ServiceProvider.getLogger().error(TAG, "requestTokenAuth fail:" + msg);
                        navigateTo(context, containerPath, bundle, navCallback);
                    }
                });
            } else {
                // 先跳转登录，登录后回到此页面
                String continueRoute = bundle.getString("url");
                // Reads the url entry, which must be present here. A local index.html hash route
                // is rewritten into the app's web deep link with a route= parameter; any other URL
                // is kept as it is.
                if (continueRoute.startsWith("/index.html#")){
                    continueRoute = continueRoute.replaceAll("/index.html#", "govmo://m.publicservice.gov.mo/web?route=");
                }
                bundle.putString("continueRoute", continueRoute);
                String loginRoute = getLoginRoute(isChildAccount);
                navigateTo(context, loginRoute, bundle, navCallback);
            }
        }else {
            navigateTo(context, containerPath, bundle, navCallback);
        }

    }

    /**
     * The whole bundle travels under web_bundle, so the target page sees every entry set earlier,
     * including pageHeaders and continueRoute. The callback is optional.
     */
    private static void navigateTo(Context context, final String containerPath, final Bundle bundle, NavCallback navCallback) {
        Postcard postcard = ARouter.getInstance().build(containerPath)
                .withBundle("web_bundle", bundle);
        if (navCallback != null) {
            postcard.navigation(context, navCallback);
        } else {
            postcard.navigation(context);
        }
    }

    /**
     * useSystemCore takes priority over loginNativePath; when neither is set, the default
     * /web/page container is used.
     */
    private static String getRoutePath(final Bundle bundle, boolean isChildAccount) {
        String routePath = "/web/page";
        if (bundle.getBoolean("useSystemCore")) {
            routePath = "/web/clear_page";
        } else if (bundle.getBoolean("loginNativePath")) {
            routePath = getLoginRoute(isChildAccount);
        }
        return routePath;
    }

    private static String getLoginRoute(boolean isChildAccount) {
        // Biometric login is offered only to non-child accounts, and only when biometrics are
        // enabled on the device.
        if (!isChildAccount && BiometricUtilsKt.isBiometricEnable(PaasGlobalManager.getContext())) {
            return "/account/biometric_login_activity";
        }
        return "/account/login_activity";
    }

    private static boolean hasQueryParams(String url) {
        if (TextUtils.isEmpty(url)){
            return false;
        }
        Uri uri = null;
        if (url.startsWith("/index.html#")) {
            String assistUrl = "govmo://m.publicservice.gov.mo";
            String builderUrl = assistUrl + url.replace("/index.html#", "");
            uri = Uri.parse(builderUrl);
        } else {
            uri = Uri.parse(url);
        }

        if (!TextUtils.isEmpty(uri.getFragment())) {
            // 构建包含 host 和 path 的新 Uri
            uri = Uri.parse(uri.getScheme() + "://" + uri.getHost() + uri.getFragment());
        }
        if (uri != null) {
            String query = uri.getQuery();
            return !TextUtils.isEmpty(query);
        }

        return false;
    }


}
