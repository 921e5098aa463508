/*
 * Builds the account registration URL for the current app language.
 */
package com.alibaba.yihutong.common.utils

import com.alibaba.yihutong.common.h5plugin.internationalize.LanguageSPManager

const val registerUrl: String = "http://account-dev.portal.example/application/"

/**
 * Appends a language segment: "en" gives registerUrl plus "en/", "pt" gives "pt/", and any other
 * language returns the base unchanged.
 */
fun getRegisterUrl(): String {
    var url = registerUrl
    if (LanguageSPManager.getInstance().getLanguage() == "en") {
        url = registerUrl + "en/"
    } else if (LanguageSPManager.getInstance().getLanguage() == "pt") {
        url = registerUrl + "pt/"
    }
    return url
}
