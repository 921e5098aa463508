/*
 * Turns an app language string into a Locale and pushes that locale into the process default and
 * into a context's resources, either in place or through a new configuration context. Every lookup
 * falls back to traditional Chinese, so a null, empty or unknown string never fails; it just
 * selects the default.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Maps the app languages ("zh-Hant", "pt", "en") to locales and applies them to contexts.
 * Anything else counts as the default, traditional Chinese.
 */
public class LanguageUtil {

    public static final String ZH_HANT = "zh-Hant";
    public static final String PT = "pt";
    public static final String EN = "en";

    /**
     * Exact, case-sensitive match, so "EN", "zh_TW" or null are all invalid.
     */
    public static boolean isLanguageValid(String language) {
        return ZH_HANT.equals(language) || PT.equals(language) || EN.equals(language);
    }

    /**
     * Only "pt" and "en" are tested; "zh-Hant" and anything else, null included, reach the last
     * return.
     */
    public static Locale getLocaleByLanguage(String language) {
        if (PT.equals(language)) {
            return new Locale("pt", "PT");
        } else if (EN.equals(language)) {
            return Locale.ENGLISH;
        }
        return Locale.TRADITIONAL_CHINESE;
    }

    /** The language in the older locale form ("zh_TW", "pt_PT", "en") some pages expect. */
    public static String getOldLanague(String language) {
        return getLocaleByLanguage(language).toString();
    }

    /** The app language for a system language code ("zh", "pt", "en" ...). */
    public static String getDisplayLanguage(String systemLanguage) {
        // Takes a bare system code, so "fr" and "zh" both give ZH_HANT.
        if (PT.equals(systemLanguage)) {
            return PT;
        } else if (EN.equals(systemLanguage)) {
            return EN;
        }
        return ZH_HANT;
    }

    public static void changeAppLanguage(Context context, String language) {
        setAppLanguage(context, getLocaleByLanguage(language));
    }

    /** Applies the locale to the context's resources (and the process default). */
    @SuppressWarnings("deprecation")
    public static void setAppLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // The copy keeps the live configuration unchanged until updateConfiguration applies the
        // whole set at once.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** A context whose resources use the language; an empty language leaves the context as it is. */
    public static Context attachBaseContext(Context context, String language) {
        if (context == null || TextUtils.isEmpty(language)) {
            return context;
        }
        // A non-empty but unknown language still switches the returned context to traditional
        // Chinese; only the returned context gets the new configuration, while the process default
        // changes as well.
        Locale locale = getLocaleByLanguage(language);
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
