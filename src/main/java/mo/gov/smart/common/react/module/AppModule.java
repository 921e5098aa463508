/*
 * Gives React Native JavaScript access to app-level data under the module name App: fixed
 * constants exported through getConstants, the current language with a way to change it, and
 * string values kept in LoginPrefs. Changing the language saves it through LanguageHelper and then
 * restarts the app.
 */
package mo.gov.smart.common.react.module;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;

import com.alibaba.yihutong.common.h5plugin.govappbridge.GovAppBridge;
import com.alibaba.yihutong.common.utils.ActivityScheduler;
import com.alibaba.yihutong.common.utils.AppSettingsHolder;
import com.alibaba.yihutong.common.utils.MogovDeviceInfoKt;
import com.alibaba.yihutong.common.utils.extension.ActivityExtensionKt;
import lib.locale.support.language.LanguageHelper;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mo.gov.smart.common.storage.prefs.LoginPrefs;

public class AppModule extends BaseReactModule {

    static final String MODULE_NAME = "App";
    static final int SDK_VERSION = 21;

    /**
     * Insertion order is kept, so the exported JSON lists the languages in the order they are put
     * below, each display name mapped to its language code.
     */
    static Map<String, String> appLanguages = new LinkedHashMap<>();

    static {
        appLanguages.put("繁體中文", "zh-Hant");
        appLanguages.put("Portugues", "pt");
        appLanguages.put("简体中文", "zh-Hans");
        appLanguages.put("English", "en");
    }

    public AppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void changeLanguage(String newLang) {
        // A null or empty language is ignored without any change.
        if (TextUtils.isEmpty(newLang)) {
            return;
        }

        String prevLang = LanguageHelper.getLanguage(mContext);
        // An equal language returns early, so choosing the current language again does not restart
        // the app.
        if (newLang.equals(prevLang)) {
            return;
        }

        // The language is saved before the restart so the restarted app reads the new value.
        LanguageHelper.setLanguage(mContext, newLang);
        ActivityExtensionKt.restartApp();
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("VERSION", ActivityScheduler.getVersionName(mContext));
        constants.put("VERSION_CODE", ActivityScheduler.getVersionCode(mContext));
        constants.put("DEVICE_ID", MogovDeviceInfoKt.getDeviceId());
        constants.put("SDK_VERSION", SDK_VERSION);
        constants.put("PROFILE", "PROD");
        constants.put("isSupportBoundAccount", true);
        String themeName = AppSettingsHolder.instance.getAppTheme();
        // An empty or missing theme setting falls back to the TRAD theme name.
        constants.put("APP_THEME", (TextUtils.isEmpty(themeName)) ? GovAppBridge.AppTheme.TRAD.toString() : themeName);
        // Exported as a JSON string such as {"繁體中文":"zh-Hant",...}, which JavaScript must parse
        // itself.
        constants.put("Languages", new Gson().toJson(appLanguages));
        return constants;
    }

    @ReactMethod
    public void getLanguage(Promise promise) {
        WritableMap map = Arguments.createMap();
        map.putString("language", LanguageHelper.getLanguage(mContext));
        promise.resolve(map);
    }

    @ReactMethod
    public void getSharedPrefs(String key, Promise promise) {
        // Null and empty keys both reject with code -1.
        if (TextUtils.isEmpty(key)) {
            promise.reject("-1", "key is null");
        } else {
            promise.resolve(LoginPrefs.get(key));
        }
    }

    @ReactMethod
    public void setSharedPrefs(String key, String value, Promise promise) {
        if (TextUtils.isEmpty(key)) {
            promise.reject("-1", "key is null");
        } else {
            // A null value is passed on to LoginPrefs as it is, and success resolves with null.
            LoginPrefs.put(key, value);
            promise.resolve(null);
        }
    }
}
