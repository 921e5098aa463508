/*
 * A plain mutable holder of one language string; nothing here checks it against LanguageUtil's
 * three values.
 */
package com.alibaba.yihutong.common.h5plugin.internationalize;

/**
 * The app language ("zh-Hant", "pt" or "en") as the H5 pages read and set it.
 */
public class Language {

    private String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
