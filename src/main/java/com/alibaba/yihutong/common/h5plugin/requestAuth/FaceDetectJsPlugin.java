/*
 * Handles the facialDetect call from H5 pages. The liveness type, motion list and duration are
 * read from the call into instance fields, camera permission is requested, and the chosen liveness
 * activity is then started for result. The page is not answered from the activity result. Instead,
 * an observer on the EventManager key KEY_FACE_VERIFY turns each posted FacialResult into the H5
 * callback. Only one observer is kept at a time, so the latest call's bridge context is the one
 * answered, and onRelease removes it.
 */
package com.alibaba.yihutong.common.h5plugin.requestAuth;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.activity.InteractiveActivity;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.liveness.FacialDetectActivity;
import com.alibaba.yihutong.common.manager.EventManager;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.utils.PermissionUtilsKt;
import com.alibaba.yihutong.common.whitelist.WhiteListManager;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import dev.utils.app.AppUtils;

import java.util.Map;

import java8.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FaceDetectJsPlugin extends BaseJsPlugin {
    private static final String TAG = FaceDetectJsPlugin.class.getSimpleName();
    private static final String JS_FACE_DETECT = "facialDetect";
    /**
     * Event key on which FacialResult objects are observed. observeFacialResult listens on it and
     * onRelease unregisters from it.
     */
    public static final String KEY_FACE_VERIFY = "key_face_verify";


    /**
     * 活体检测的具体类型
     */
    private int facialType = 0;
    /**
     * 活体检测时间
     */
    public static final String DURATION = "duration";
    /**
     * Zero means no duration was given, and warpParams then leaves it out of the intent.
     */
    private int duration = 0;
    /**
     * 活体检测动作列表
     */
    public static final String MOTIONS = "motions";
    /**
     * Null or empty means no motions were given, and warpParams then adds no MOTIONS extra.
     */
    private String[] motions;

    /**
     * Kept so it can be removed before a new observer is added and when the plugin is released.
     */
    private Observer<FacialResult> lastFacialVerifyObserver;

    private void observeFacialResult(final H5BridgeContext context) {
        // Removing the previous observer first means a posted result reaches only the most recent
        // call's context.
        if (lastFacialVerifyObserver != null) {
            EventManager.removeObserver(KEY_FACE_VERIFY, FacialResult.class, lastFacialVerifyObserver);
        }
        lastFacialVerifyObserver = h5Response -> {
            // A null or empty image is sent as a failure with no data. Otherwise img and imgSign
            // are copied into a new FacialResult for the page.
            if (TextUtils.isEmpty(h5Response.img)) {
                H5PluginManagerKt.callbackToH5(context, new H5Response<>(false, null));
            } else {
                H5PluginManagerKt.callbackToH5(context, new H5Response<>(true, new FacialResult(h5Response.img, h5Response.imgSign)));
            }
        };
        EventManager.observeForever(KEY_FACE_VERIFY, FacialResult.class, lastFacialVerifyObserver);
    }

    /**
     * 注册插件
     */
    public static void registerRequestAuthPlugin() {
        MPNebula.registerH5Plugin(FaceDetectJsPlugin.class.getName(), "", "page", new String[]{JS_FACE_DETECT});
    }

    /**
     * Adds duration and motions as extras only when they were given. facialType 1 never calls
     * this, so that activity never receives them.
     */
    private void warpParams(Intent intent) {
        if (duration != 0) {
            intent.putExtra(DURATION, duration);
        }
        if (motions != null && motions.length > 0) {
            intent.putExtra(MOTIONS, motions);
        }
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable final H5BridgeContext context) {
        if (TextUtils.equals(event.getAction(), JS_FACE_DETECT)) {
            getUrl(event);
            // A missing facialType becomes 0, which leaves the choice of activity to the version
            // check in requestPermission.
            if (event.getParam().containsKey("facialType")) {
                facialType = event.getParam().getIntValue("facialType");
            } else {
                facialType = 0;
            }

            // Cleared on every call so that motions or a duration from an earlier call can't reach
            // a new intent.
            motions = null;
            duration = 0;
            if (event.getParam().containsKey(MOTIONS)) {
                // Each element is read as a string, so a parameter ["a","b"] becomes a two-element
                // array.
                JSONArray array = event.getParam().getJSONArray(MOTIONS);
                motions = new String[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    motions[i] = array.getString(i);
                }
            }
            if (event.getParam().containsKey(DURATION)) {
                duration = event.getParam().getIntValue(DURATION);
            }

            //执行活体动作
            ServiceProvider.getLoggerService().debug(TAG, TAG + ",facialDetect jsapi start ");
            // Without a FragmentActivity no activity is started, yet the observer is still
            // registered and true is returned.
            if (event.getActivity() instanceof FragmentActivity) {
                requestPermission((FragmentActivity) event.getActivity(), context);
            }
            observeFacialResult(context);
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
        Optional.ofNullable(filter)
                .ifPresent(filter1 ->
                        filter1.addAction(JS_FACE_DETECT)
                );
    }

    @Override
    public void onRelease() {
        super.onRelease();
        EventManager.removeObserver(KEY_FACE_VERIFY, FacialResult.class, lastFacialVerifyObserver);
        lastFacialVerifyObserver = null;
    }

    /**
     * 申请相机权限
     */
    private void requestPermission(final FragmentActivity activity, final H5BridgeContext context) {
        // The first callback picks and starts the liveness activity. The second shows the close
        // dialog instead. Both return null to satisfy the callback's return type.
        PermissionUtilsKt.requestCameraPermissions(activity, () -> {
            ServiceProvider.getLoggerService().debug(TAG, "requestPermission 权限申请完成");
            if (activity != null) {
                Map<String, String> map = WhiteListManager.INSTANCE.getUrlConfigMap();
                boolean isSupportFaceDetect1 = false;
                String miniVersion = map.get("minVersion");
                int version = 1;
                int miniV = 0;
                try {
                    // Versions are compared as integers after dropping the dots. App 2.1.0 gives
                    // 210 and a minVersion of 2.0.5 gives 205, so 210 >= 205 sets the flag. If
                    // minVersion is absent or either string fails to parse, the flag stays false.
                    String versionNameV = AppUtils.getAppVersionName().replace(".", "");
                    version = Integer.parseInt(versionNameV);
                    String miniVersionV = miniVersion.replace(".", "");
                    miniV = Integer.parseInt(miniVersionV);
                    isSupportFaceDetect1 = miniVersion != null && version >= miniV;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // facialType 1 and 2 choose the activity directly, and any other value goes
                // through the version check. Every branch uses request code 111.
                if (facialType == 1) {
                    ServiceProvider.getLoggerService().debug(TAG, "start FacialDetectActivity FacialDetectActivity1");
                    activity.startActivityForResult(new Intent(activity, FacialDetectActivity.class), 111);
                } else if (facialType == 2) {
                    ServiceProvider.getLoggerService().debug(TAG, "start FacialDetectActivity InteractiveActivity2");
                    Intent intent = new Intent(activity, InteractiveActivity.class);
                    warpParams(intent);
                    activity.startActivityForResult(intent, 111);
                } else if ((miniVersion != null && isSupportFaceDetect1) || (TextUtils.isEmpty(miniVersion))) {
                    ServiceProvider.getLoggerService().debug(TAG, "start FacialDetectActivity InteractiveActivity3");
                    Intent intent = new Intent(activity, InteractiveActivity.class);
                    warpParams(intent);
                    activity.startActivityForResult(intent, 111);
                } else {
                    ServiceProvider.getLoggerService().debug(TAG, "start FacialDetectActivity FacialDetectActivity4");
                    Intent intent = new Intent(activity, FacialDetectActivity.class);
                    warpParams(intent);
                    activity.startActivityForResult(intent, 111);
                }

            }
            return null;
        }, () -> {
            showCloseDialog();
            return null;
        });
    }
}
