package com.mpaas.privacypermission;

import androidx.annotation.Keep;

/**
 * 隐私模式监听器
 */
@Keep
public interface PrivacyCallback {

    /**
     * 用户同意隐私协议
     */
    void onTermsOfUseAgreed();

}
