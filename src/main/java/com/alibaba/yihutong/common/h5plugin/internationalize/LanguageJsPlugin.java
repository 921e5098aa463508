/*
 * Lets an H5 page read or change the app language through the JS bridge. getLanguage replies with
 * the stored code, and setLanguage checks the requested code before passing it to the static
 * setLanguage. That method stores the code through LanguageSPManager, turns off following the
 * system language, syncs with the user service and restarts the app. The static setLanguage can
 * also be called directly with a runnable that runs before the sync and restart.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

import android.text.TextUtils;

import com.alibaba.yihutong.common.ServiceProvider;
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin;
import com.alibaba.yihutong.common.h5plugin.H5Response;
import com.alibaba.yihutong.common.manager.H5PluginManagerKt;
import com.alibaba.yihutong.common.service.UserCommonService;
import com.alibaba.yihutong.common.utils.extension.ActivityExtensionKt;
import com.alibaba.yihutong.common.utils.ServiceLocator;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.mpaas.nebula.adapter.api.MPNebula;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LanguageJsPlugin extends BaseJsPlugin {

    private static final String TAG = "LanguageJsPlugin";
    private static final String JS_SET_LANGUAGE = "setLanguage";
    private static final String JS_GET_LANGUAGE = "getLanguage";
    public static final String JS_ON_CHANGE_LANGUAGE = "onChangeLanguage";

    /**
     * 切换语言并重启应用，语言未变化时不做处理
     *
     * @param language 语言代码
     */
    public static void setLanguage(String language, Runnable runnable) {
        // TextUtils.equals treats two nulls as equal, so setting an unchanged code, null included,
        // returns at once without a restart.
        if (TextUtils.equals(language, LanguageSPManager.getInstance().getLanguage())) {
            return;
        }

        ServiceProvider.getLoggerService().debug(TAG, "onLanguageChanged:" + language);
        LanguageSPManager.getInstance().setLanguage(language);
        // An explicit choice turns off following the system, so the stored code stays in force
        // after the restart.
        LanguageSPManager.getInstance().setFollowSystem(false);

        // The caller's runnable runs after the new code is saved but before the sync and the
        // restart, so work that must finish before the process restarts belongs there.
        if (runnable != null) {
            runnable.run();
        }
        ServiceLocator.getService(UserCommonService.class).syncLanguageSetting();
        ServiceLocator.getService(UserCommonService.class).syncUserProfile();
        // Restarting comes last, after both sync calls have been made, so the app comes back up
        // with the new language.
        ActivityExtensionKt.restartApp();
    }

    public static void registerLanguagePlugin() {
        MPNebula.registerH5Plugin(LanguageJsPlugin.class.getName(),
                "",
                "page",
                new String[]{JS_GET_LANGUAGE, JS_SET_LANGUAGE}
        );
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(JS_GET_LANGUAGE);
        filter.addAction(JS_SET_LANGUAGE);
    }

    @Override
    public boolean abstractInterceptEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        return false;
    }

    @Override
    public boolean abstractHandleEvent(@NotNull H5Event event, @Nullable H5BridgeContext context) {
        String action = event.getAction();
        // Matching ignores case, so "GETLANGUAGE" is treated like "getLanguage", and a null action
        // matches nothing.
        if (JS_GET_LANGUAGE.equalsIgnoreCase(action)) {
            Language language = new Language();
            language.setLanguage(LanguageSPManager.getInstance().getLanguage());

            H5Response h5Response = new H5Response<>();
            h5Response.success = true;
            h5Response.data = language;
            H5PluginManagerKt.callbackToH5(context, h5Response);
            return true;
        } else if (JS_SET_LANGUAGE.equalsIgnoreCase(action)) {
            final Language language = H5PluginManagerKt.parseH5Message(event, context, Language.class);

            // Invalid codes are reported to the page as a JS exception and the event still counts
            // as handled, with nothing stored.
            if (!LanguageUtil.isLanguageValid(language.getLanguage())) {
                H5PluginManagerKt.logJsException(context, "Invalid setting language");
                return true;
            }

            // Passes no runnable; if the code equals the stored one, nothing happens and the page
            // gets no reply.
            setLanguage(language.getLanguage(), null);
            return true;
        }

        return false;
    }

}
