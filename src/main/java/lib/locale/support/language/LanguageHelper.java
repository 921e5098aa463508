/*
 * Reads and writes the app language through the shared LanguageSPManager store. getLanguage falls
 * back to LanguageUtil.ZH_HANT when the stored value is not valid. setLanguage stores the choice,
 * stops following the system language and applies the choice to the given context. wrapContext
 * delegates to the app's shared context wrapper.
 */
package lib.locale.support.language;

import android.content.Context;

import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager;
import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageUtil;
import com.alibaba.yihutong.common.utils.extension.ContextExtensionKt;

/**
 * The app language ("zh-Hant", "pt", "en") as the app keeps it in LanguageSPManager, and contexts whose
 * resources use it.
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    public static String getLanguage(Context context) {
        String language = LanguageSPManager.getInstance().getLanguage();
        // Any stored value that isLanguageValid rejects gives ZH_HANT, so callers receive a fixed
        // default instead of the rejected value.
        return LanguageUtil.isLanguageValid(language) ? language : LanguageUtil.ZH_HANT;
    }

    /** Stores the language (no longer following the system) and applies it to the context's resources. */
    public static void setLanguage(Context context, String language) {
        LanguageSPManager.getInstance().setLanguage(language);
        LanguageSPManager.getInstance().setFollowSystem(false);
        LanguageUtil.changeAppLanguage(context, language);
    }

    /** The context in the app's language, as the app's other screens get it. */
    public static Context wrapContext(Context context) {
        return ContextExtensionKt.compatLanguageContext(context);
    }
}
