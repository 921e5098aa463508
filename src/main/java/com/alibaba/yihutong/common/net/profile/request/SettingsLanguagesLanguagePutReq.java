/*
 * Serializable request for settingsLanguagesLanguagePut, holding only the language to set.
 */
package com.alibaba.yihutong.common.net.profile.request;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SettingsLanguagesLanguagePutReq implements Serializable {
    public String language;
}
