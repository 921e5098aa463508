/*
 * Turns route URIs into Android Bundles for opening pages. parseRoutePath splits a Uri into
 * scheme, host, path, fragment and a map of query parameters, and every other method works from
 * that map. appendUrlParam2Bundle walks the outer parameters. A "route" value is parsed again as
 * an http or root-relative URL, and its inner parameters go either into the bundle or into an
 * "inner_queries" JSON string. Other outer keys go either into the bundle or into a "queries" JSON
 * string. For http routes the host is checked against WhiteListManager's exact and regex lists,
 * and a refused URL is opened externally before an exception stops parsing.
 */
package com.alibaba.yihutong.common.nav;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.web.H5WebViewClient;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * @describe 路由解析
 */
public class RouterParser {

  private static final String TAG = "RouterParser";

  /**
   * Reads the whole "queries" JSON map, adds the pair and rewrites it, so earlier keys survive and
   * a repeated key keeps the last value. Example: {"a":"1"} plus k="b", v="2" gives
   * {"a":"1","b":"2"}.
   */
  private static void addAppSchemeOtherParam2Bundle(Bundle bundle, String k, String v) {
    Map<String, String> map = new HashMap<>(2);
    String queries = bundle.getString("queries");
    if(!TextUtils.isEmpty(queries)) {
      map = new Gson().fromJson(queries, new TypeToken<HashMap<String, String>>() {
      }.getType());
    }
    map.put(k, v);
    bundle.putString("queries", new Gson().toJson(map));
  }

  /**
   * 解析 http 类型 route
   *
   * @param bundle Bundle
   */
  private static void addHttpRouteParam2Bundle(Bundle bundle, String url) {
    // Null or empty routes, and routes starting with neither "http" nor "/" (case-insensitive),
    // add nothing to the bundle.
    if(!TextUtils.isEmpty(url)) {
      //加线上环境前缀
      if(url.toLowerCase().startsWith("http")) {
        addRouteParam2Bundle(bundle, url.replaceAll("/#", ""));
      }else if(url.toLowerCase().startsWith("/")) {
        // A root-relative path is prefixed with the online H5 host, e.g. "/index.html?a=1" becomes
        // that host followed by "/index.html?a=1".
        String host = ServiceProvider.getHomeClzService().getOnlineH5Ip();
        addRouteParam2Bundle(bundle, host + url);
      }
    }
  }

  /**
   * 解析动画类型
   *
   * @param bundle Bundle
   */
  public static void addRouteAnimParam(@NonNull Bundle bundle) {
    String anim = bundle.getString("anim");
    // Only the exact value "popUp" is mapped; any other or missing anim leaves the bundle
    // unchanged.
    if(TextUtils.equals(anim, "popUp")) {
      bundle.putString("nebulaStartAnimation", "presentWithAnimation");
    }
  }

  /**
   * 解析 http 类型 route 的参数
   *
   * @param bundle Bundle
   * @param url route参数
   */
  private static void addRouteParam2Bundle(Bundle bundle, String url) {
    RouterItem routerEntity = parseRoutePath(Uri.parse(url));
    Map<String, String> map = new HashMap<>(8);
    // Keys accepted by isInnerParamIntoBundle go straight into the bundle. All others are
    // serialized to "inner_queries", which is replaced rather than merged and holds "{}" when
    // there are none.
    for(Map.Entry<String, String> entry : routerEntity.getParams().entrySet()) {
      if(isInnerParamIntoBundle(entry.getKey())) {
        bundle.putString(entry.getKey(), entry.getValue());
      }else {
        map.put(entry.getKey(), entry.getValue());
      }
    }
    bundle.putString("inner_queries", new Gson().toJson(map));
  }

  /**
   * 解析的参数加入到bundle
   *
   * @param context 上下文
   * @param bundle Bundle
   * @param uri safp报文
   * @return Bundle
   */
  public static Bundle appendUrlParam2Bundle(Context context, Bundle bundle, @NonNull Uri uri) throws MalformedURLException {

    // 从数据项中获取数据
    RouterItem routerEntity = parseRoutePath(uri);
    for(Map.Entry<String, String> entry : routerEntity.getParams().entrySet()) {
      if(TextUtils.equals("route", entry.getKey())) {
        String realUrl = entry.getValue();
        addHttpRouteParam2Bundle(bundle, realUrl);
        // The raw route string is also kept under "route", after its inner parameters have been
        // unpacked.
        bundle.putString(entry.getKey(), realUrl);

        if (realUrl.toLowerCase().startsWith("http")) {
          String host = RouterParser.extractDomain(realUrl);
          {
            boolean find = false;
            WhiteListManager whiteListManager = WhiteListManager.INSTANCE;
            List<String> paths = whiteListManager.getWebPath();
            // The host is only checked when a web path list exists and the host is empty or not an
            // exact entry. Regex entries are then tried with find(), so a pattern may match any
            // part of the host. An empty host skips the regex loop and is refused unless checking
            // is off.
            if (paths != null && paths.size() > 0 && (TextUtils.isEmpty(host) || !paths.contains(host))) {
              List<String> regularPath = whiteListManager.getRegularPath();
              Iterator<String> iterator = regularPath.iterator();
              while (!TextUtils.isEmpty(host) && iterator.hasNext()) {
                String item = iterator.next();
                try {
                  boolean matcher = Pattern.compile(item).matcher(host).find();
                  if (matcher) {
                    find = true;
                    break;
                  }

                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              // 白名单校验关闭时一律放行
              if (!H5WebViewClient.enableWhiteList) {
                find = true;
              }
              // A refused URL is handed to the system with ACTION_VIEW. NEW_TASK allows starting
              // from a non-Activity context. The throw aborts the loop, so parameters not yet
              // visited never reach the bundle.
              if (!find) {
                Intent intent= new Intent();
                intent.setData(Uri.parse(realUrl));
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                throw new MalformedURLException("不在白名单内");
              }

            }
          }
        }

      }else {
        // Outer keys on the short list go directly into the bundle; the rest are gathered into
        // "queries".
        if(isOuterParamIntoBundle(entry.getKey())) {
          bundle.putString(entry.getKey(), entry.getValue());
        }else {
          addAppSchemeOtherParam2Bundle(bundle, entry.getKey(), entry.getValue());
        }
      }
    }
    addRouteAnimParam(bundle);
    return bundle;
  }

  public static String extractDomain(String url) {
    try {
      URL u = null;
      try {
        u = new URL(url);
      } catch (MalformedURLException e) {
        u = new URL(URLDecoder.decode(url));
      }
      return u.getHost();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";

  }



  /**
   * Copies each query parameter into a new bundle. For "url", a non-empty Uri fragment is appended
   * after "#", and a value starting with "index.html" gets a leading "/". Example: url=index.html
   * with fragment /home becomes "/index.html#/home".
   */
  public static Bundle getParsedBundle(@NonNull Uri uri) {
    RouterItem routerEntity = parseRoutePath(uri);
    Bundle bundle = new Bundle();

    for(Map.Entry<String, String> entry : routerEntity.getParams().entrySet()) {
      if(TextUtils.equals("url", entry.getKey())) {
        String fragment = TextUtils.isEmpty(routerEntity.getFragment()) ? "" : "#" + routerEntity.getFragment();
        if (entry.getValue() != null && entry.getValue().startsWith("index.html")) {
          bundle.putString(entry.getKey(), "/" + entry.getValue() + fragment);

        } else {
          bundle.putString(entry.getKey(), entry.getValue() + fragment);

        }
      } else {
        bundle.putString(entry.getKey(), entry.getValue());
      }

    }

    return bundle;
  }

  /**
   * Copies all parameters as they are, with none of the url or fragment handling.
   */
  public static Bundle getParsedGovBundle(@NonNull Uri uri) {
    RouterItem routerEntity = parseRoutePath(uri);
    Bundle bundle = new Bundle();


    for(Map.Entry<String, String> entry : routerEntity.getParams().entrySet()) {
        bundle.putString(entry.getKey(), entry.getValue());
      }

    return bundle;
  }

  /**
   * Applies the same url rewrite as the single-argument form, but writes into the caller's bundle,
   * overwriting keys it already holds.
   */
  public static Bundle getParsedBundle(Bundle bundle, @NonNull Uri uri) {
    RouterItem routerEntity = parseRoutePath(uri);

    for(Map.Entry<String, String> entry : routerEntity.getParams().entrySet()) {
      if(TextUtils.equals("url", entry.getKey())) {
        //兼容老板逻辑 hash
        String fragment = "";
        if (!TextUtils.isEmpty(routerEntity.getFragment())) {
          fragment = "#" + routerEntity.getFragment();
        }
        if (entry.getValue() != null && entry.getValue().startsWith("index.html")) {
          bundle.putString(entry.getKey(), "/" + entry.getValue() + fragment);

        } else {
          bundle.putString(entry.getKey(), entry.getValue() + fragment);

        }
      } else {
        bundle.putString(entry.getKey(), entry.getValue());
      }
    }

    return bundle;
  }

  /**
   * inner param 添加到 bundle中
   *
   * @param k key
   * @return boolean
   */
  private static boolean isInnerParamIntoBundle(String k) {
    // These keys are lifted out of an http route into the bundle itself. Unlike the outer list,
    // this list also admits needAuth and needAuthV2.
    return TextUtils.equals("moGovAppId", k)
        || TextUtils.equals("hideNavigationBar", k)
        || TextUtils.equals("needAuthV2", k)
        ||TextUtils.equals("systemUA",k)
        ||TextUtils.equals("isChildAccount", k)
        ||TextUtils.equals("childAccountInfo",k)
        ||TextUtils.equals("needAuth",k);

  }

  /**
   * 判断key为 不需要解析的 外层参数，直接添加到bundle
   *
   * @param k key
   * @return boolean
   */
  private static boolean isOuterParamIntoBundle(String k) {
    return TextUtils.equals("moGovAppId", k)
        || TextUtils.equals("hideNavigationBar", k)
        ||TextUtils.equals("isChildAccount", k)
        ||TextUtils.equals("childAccountInfo",k)
        || TextUtils.equals("systemUA",k);
  }

  public static RouterItem parseHomeRoutePath(String url){
    // A bare http URL is wrapped as the url parameter of a web fragment scheme URI, so it parses
    // through the same path as scheme routes.
    if (url.startsWith("http")){
      url = "safp://safpapp_page/web/fragment?url="+url;
    }
   return parseRoutePath(Uri.parse(url));
  }
  /**
   * 执行 scheme 路由解析
   *
   * @param uri safp报文
   * @return RouterEntity
   */
  public static RouterItem parseRoutePath(@NonNull Uri uri) {

    // Failures are logged, not thrown, so callers get a RouterItem filled only up to the step that
    // failed.
    RouterItem routerEntity = new RouterItem();
    try {
      routerEntity.setScheme(uri.getScheme());
      routerEntity.setHost(uri.getHost());
      routerEntity.setPath(uri.getPath());
      routerEntity.setFragment(uri.getFragment());
      Map<String, String> map = new HashMap<>();
      Set<String> names = uri.getQueryParameterNames();
      // getQueryParameter returns the first decoded value, so for a repeated name only the first
      // occurrence is kept.
      for(String name : names) {
        map.put(name, uri.getQueryParameter(name));
      }
      routerEntity.setParams(map);

    } catch(Exception e) {
      ServiceProvider.getLoggerService().error(TAG, "parseRoutePath fail:" + e.getMessage());
    }
    return routerEntity;
  }
}
