package com.alibaba.yihutong.common.service

import android.content.Context
import com.alibaba.yihutong.common.ResultCallback
import com.alibaba.android.arouter.facade.template.IProvider as PredefinedResults

interface BiometricService: PredefinedResults {

    override fun init(context: Context)

    fun enableBiometricPrompt(
        context: Context,
        content: String,
        callback: ResultCallback<String>? = null,
        isPass: Boolean
    )

    /**
     * Unlike enableBiometricPrompt, this takes string resource ids for the prompt title and body.
     */
    fun startBiometricPrompt(
        context: Context,
        content: String, callback: ResultCallback<String>? = null,
        promptTitle: Int,
        prompContent: Int,
        isPass: Boolean
    )

    fun currentPassSecretName(): String

    /**
     * Reports whether the stored cipher key changed, for example after enrolled biometrics change.
     */
    fun isCipherChanged(): Boolean

    fun isBiometricSupport(context: Context): Boolean

    fun isBiometricEnable(context: Context): Boolean
    fun isPassBiometricEnable(context: Context): Boolean

}
