/*
 * Serves two calls from H5 pages, requestProfile and getAvatar, doing their network and storage
 * work on BackgroundExecutor and answering through H5PluginManagerKt. requestProfile picks a user
 * record: the main user, a user looked up by euid, or the cached current user. It fills that
 * record's identity documents and cached entity list and returns the whole record. getAvatar
 * downloads the avatar with OkHttp using a freshly fetched bearer token and returns it as a base64
 * data URI. A static map keyed by euid caches identity documents for all instances of this class.
 */
package com.alibaba.yihutong.common.h5plugin.requestProfile;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.requestIdentity.RequestIdentityJsPlugin;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.model.AuthToken;
import com.alibaba.yihutong.common.net.HttpClient;
import com.alibaba.yihutong.common.net.UserCenterClient;
import com.alibaba.yihutong.common.net.login.model.Identity;
import com.alibaba.yihutong.common.net.login.model.LoginResultData;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;
import com.alibaba.yihutong.common.net.rxjava.BaseMaybeObserver;
import com.alibaba.yihutong.common.net.rxjava.Maybe_ExtensionKt;
import com.alibaba.yihutong.common.net.rxjava.ResponseFunc;
import com.alibaba.yihutong.common.net.rxjava.ServerException;
import com.alibaba.yihutong.common.utils.BackgroundExecutor;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.google.gson.Gson;
import com.mpaas.mgs.adapter.api.MPRpc;
import com.mpaas.nebula.adapter.api.MPNebula;

import dev.utils.app.image.ImageUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Maybe;

import com.alibaba.yihutong.common.h5plugin.requestProfile.BitmapCompressor;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.Request;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.filetransfer.UserCenterManager;

/**
 * 请求个人信息
 */
public class RequestProfileJsPlugin extends BaseJsPlugin {
    /**
     * js调用方法名
     */
    public static final String JS_REQUEST_PROFILE = "requestProfile";
    public static final String JS_GET_AVATAR = "getAvatar";


    /**
     * Filled only for the cached current user in requestProfile. Once an euid has an entry, that
     * profile is never fetched again.
     */
    private static Map<String, List<Identity>> identityDocMaps = new HashMap<>();

    /**
     * 注册插件
     */
    public static void registerRequestProfilePlugin() {
        // Registers this class by name, with scope "page", for both actions handled in
        // abstractHandleEvent.
        MPNebula.registerH5Plugin(RequestProfileJsPlugin.class.getName(), "", "page", new String[]{JS_REQUEST_PROFILE, JS_GET_AVATAR});
    }

    /**
     * Rx-based avatar fetch. The callable parses the parameters and calls userAvatar on an io
     * thread, and the outcome is delivered on the main thread.
     */
    private void requestAvatar(H5Event event, H5BridgeContext context){
        Maybe<String> resultMaybe = Maybe.fromCallable(() -> {
            RequestProfileParam param = H5PluginManagerKt.parseH5Message(event, context, RequestProfileParam.class);
            String euid = null;
            // isMain true takes the main user's euid, otherwise a non-empty euid parameter is
            // used. With neither, the request body carries a null euid.
            if (param != null) {
                if (param.isMain() != null && param.isMain()) {
                    LoginResultData mainUser = UserCenterManager.getInstance().getMainUser();
                    euid = mainUser != null ? mainUser.euid : null;
                } else if (!TextUtils.isEmpty(param.getEuid())) {
                    euid = param.getEuid();
                }
            }

            JSONObject requestBody = new JSONObject();
            requestBody.put("euid", euid);
            ResultContainer<String> result = HttpClient.getUserCenterClient().userAvatar(requestBody);
            return result;
        }).map(new ResponseFunc<>());
        Maybe_ExtensionKt.retryWithDelayMillis(resultMaybe);

        resultMaybe
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseMaybeObserver<String>(event.getActivity()) {
                    @Override
                    public void onError(@NotNull Throwable e) {
                        ServiceProvider.getLoggerService().debug("requestAvatar", "onError");
                        // A ServerException sends its raw response to the page's exception log,
                        // and any other error sends its toString.
                        if (e instanceof ServerException) {
                            ServerException serverException = (ServerException) e;
                            H5PluginManagerKt.logJsException(context, serverException.getResponse());
                            ServiceProvider.getLoggerService().error("requestAvatar", "onError code:" + serverException.getCode() + "message:" + e.getMessage());
                        } else {
                            H5PluginManagerKt.logJsException(context, e.toString());
                            ServiceProvider.getLoggerService().error("requestAvatar", "onError", e);
                        }
                    }

                    @Override
                    public void onMaybeSuccess(String data) {
                        H5PluginManagerKt.callbackToH5(context, new H5Response<>(data));
                        ServiceProvider.getLoggerService().debug("requestAvatar", "onSuccess");
                    }
                });
    }
    /**
     * Parameters are parsed and the URL is built on the calling thread. The token fetch, download
     * and encoding run on BackgroundExecutor, and the page is called back from that background
     * thread.
     */
    private void requestAvatarByOkHttp(H5Event event, H5BridgeContext context) {
        RequestProfileParam param = H5PluginManagerKt.parseH5Message(event, context, RequestProfileParam.class);

        LoginResultData currentUser = UserCenterManager.getInstance().getCurrentUserFromDb();
        String userID = currentUser != null ? currentUser.euid : null;
        String euidTemp = null;
        if (param != null) {
            if (!TextUtils.isEmpty(param.getEuid())) {
                euidTemp = param.getEuid();
            }
        }
        // A non-empty euid parameter wins over the current user's euid from the database. The
        // avatarUrl entry is a format string: a template ending in /%s with euid 42 gives a URL
        // ending in /42.
        String realEuid = (euidTemp == null ? userID : euidTemp);
        Map<String, String> urls = WhiteListManager.INSTANCE.getUrlConfigMap();
        String url = urls.get("avatarUrl");
        String realUrl = String.format(url, realEuid);

        BackgroundExecutor.getInstance().execute(() -> {
            try {
                // A new access token is requested for every avatar call and sent as a Bearer
                // Authorization header.
                ResultContainer<AuthToken> authContainer = HttpClient.getUserCenterClient().getAuthToken();
                if (authContainer.success) {
                    // Only accountType "Corp-Entity" gives the CORP_ENTITY header. Every other
                    // value, including null, gives PERSONAL.
                    boolean isEnterPrise = "Corp-Entity".equals(currentUser.accountType);

                    String bearer = authContainer.data.accessToken;
                    String bearerToken = String.format("Bearer %s", bearer);

                    Request request = new Request.Builder()
                            .url(realUrl).get()
                            .addHeader("accept", "*/*")
                            .addHeader("Mo-Gov-Account-Type", isEnterPrise ? "CORP_ENTITY" : "PERSONAL")
                            .addHeader("Authorization", bearerToken).build();

                    // execute() blocks until the response arrives, so this download has to stay
                    // inside the background task.
                    Bitmap origin = ImageUtils.decodeStream(RequestIdentityJsPlugin.getOkHttpClient().newCall(request).execute().body().byteStream());

                    // max 300 * 300
                    Bitmap scaled = BitmapCompressor.compress(origin, Bitmap.CompressFormat.JPEG, 300, 300);

                    // NO_WRAP keeps the base64 text on one line, as a data URI needs. The prefix
                    // declares the jpg media type to match the JPEG compression above.
                    byte[] bitmapBytes = ImageUtils.bitmapToByte(scaled);

                    String source = "data:image/jpg;base64," + Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
                    WeakReference<String> result = new WeakReference<>(source);

                    H5PluginManagerKt.callbackToH5(context, new H5Response<>(result.get()));
                    ServiceProvider.getLoggerService().debug("requestAvatar", "onSuccess");

                } else {
                    // A failed token request is reported to the page as a JS exception, and no
                    // avatar is sent.
                    H5PluginManagerKt.logJsException(context, "get bearer token fail");
                    ServiceProvider.getLoggerService().error("requestAvatar", "get bearer token fail");
                }
            } catch (Exception e) {

                // Any failure while downloading or encoding is reported with the exception
                // message, and the page gets no success callback.
                H5PluginManagerKt.logJsException(context, e.getMessage());
                ServiceProvider.getLoggerService().error("requestAvatar", "onError", e);
            }
        });

    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        // Returns true only for the two registered actions. getAvatar is served by the OkHttp
        // path.
        if (TextUtils.equals(event.getAction(), JS_REQUEST_PROFILE)) {
            requestProfile(event, context);
            return true;
        }

        if (TextUtils.equals(event.getAction(), JS_GET_AVATAR)) {
            requestAvatarByOkHttp(event, context);
            return true;
        }
        return false;
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_GET_AVATAR);
        filter.addAction(JS_REQUEST_PROFILE);
    }

    @Override
    public void onRelease() {
        super.onRelease();
    }

    public void requestProfile(H5Event event, H5BridgeContext context) {
        // Computed from the event before the background task starts. It decides below whether the
        // profile may be fetched for the cached user.
        final boolean isPassCodeOrMainUser = isPassCodeOrMain(event);
        if (identityDocMaps == null) {
            identityDocMaps = new HashMap<>();
        }

        //根据 euid 获取身份文件
        BackgroundExecutor.getInstance().execute(() -> {
            try {
                RequestProfileParam param = H5PluginManagerKt.parseH5Message(event, context, RequestProfileParam.class);

                LoginResultData loginUser = UserCenterManager.getInstance().getCachedUser();
                // Three cases. isMain true uses the main user, and a non-empty euid looks that
                // user up. Otherwise the cached user is used, and that is the only case whose
                // identity documents are filled here.
                if (param != null && param.isMain() != null && param.isMain()) {
                    loginUser = UserCenterManager.getInstance().getMainUser();
                } else if (param != null && !TextUtils.isEmpty(param.getEuid())) {
                    loginUser = UserCenterManager.getInstance().getUserById(param.getEuid());
                } else {
                    // The profile is fetched only when this euid has no cached documents and
                    // isPassCodeOrMain returned false. A failed or unsuccessful fetch leaves the
                    // map unchanged.
                    if (!identityDocMaps.containsKey(loginUser.euid)) {
                        if (!isPassCodeOrMainUser) {
                            try {
                                UserCenterClient userCenterClient = MPRpc.getRpcProxy(UserCenterClient.class);
                                // The TOKEN and Accept-Language headers are set on the RPC context
                                // before getUserProfile is called through the same proxy.
                                MPRpc.getRpcInvokeContext(userCenterClient).addRequestHeader("TOKEN", UserCenterManager.getInstance().getToken());
                                MPRpc.getRpcInvokeContext(userCenterClient).addRequestHeader("Accept-Language", LanguageSPManager.getInstance().getLanguage());
                                ResultContainer<LoginResultData> data = userCenterClient.getUserProfile();
                                if (data != null && data.success) {
                                    LoginResultData newLoginUser = data.data;
                                    // The entry is stored under the euid the server returned, and
                                    // read back below under the cached user's euid.
                                    identityDocMaps.put(newLoginUser.euid, newLoginUser.identityDocs);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Without a cached entry the user gets an empty list rather than keeping
                    // whatever identityDocs it held.
                    if (identityDocMaps.containsKey(loginUser.euid)) {
                        loginUser.identityDocs = identityDocMaps.get(loginUser.euid);
                    } else {
                        loginUser.identityDocs = new ArrayList<>();
                    }
                }

                //取出缓存的实体列表字符串并解析为数组
                String entityString = ServiceProvider.getKVStorageService().getData(loginUser.euid + "_entities");
                // Entities are kept as a JSON string under euid + "_entities". When present, they
                // are parsed with Gson into EntitiesBean objects and replace the user's list.
                // Otherwise the user's entities stay as they were.
                if (!TextUtils.isEmpty(entityString)) {
                    Type entityBeanList = new com.google.gson.reflect.TypeToken<ArrayList<LoginResultData.EntitiesBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    ArrayList<LoginResultData.EntitiesBean> temp = gson.fromJson(entityString, entityBeanList);
                    loginUser.entities = temp;
                }
                // Only reached when everything above succeeded. The page receives the whole user
                // record, including identity documents and entities.
                H5Response<LoginResultData> response = new H5Response<>();
                response.data = loginUser;
                response.success = true;
                H5PluginManagerKt.callbackToH5(context, response);
            } catch (Exception e) {
                // Any exception in the task, including one from a missing user record, ends here
                // with its toString, and no data is sent.
                H5PluginManagerKt.logJsException(context, e.toString());
            }
        });
    }
}
