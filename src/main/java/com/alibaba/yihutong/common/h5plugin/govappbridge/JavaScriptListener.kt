/*
 * Declares the callbacks that a web page's JavaScript bridge calls into native code for closing
 * the page, identity, payment, QR scanning, face detection, profile, token and mobile
 * verification. Several methods take a callbackId string along with their arguments.
 */
package com.alibaba.yihutong.common.h5plugin.govappbridge

import android.app.Activity

/**
 * 为JS提供的Listener
 */
interface JavaScriptListener {

    /**
     * 关闭页面
     */
    fun onClose()

    /**
     * 身份获取
     */
    fun requestIdentity(callbackId: String?, readable: ReadableMap?)

    /**
     * 通过二维码跳转页面
     */
    fun processQrCode(qrCode: String?)

    /**
     * 支付
     */
    fun startPayment(callbackId: String?, data: String?)

    /**
     * 恢复屏幕亮度
     */
    fun resetBrightness()

    /**
     * 打开摄像头扫一扫
     */
    fun openQRCode()

    /**
     * 扫描二维码并输出结果
     */
    fun onScanCode(callbackId: String?)

    /**
     * 人脸识别
     */
    fun facialDetect(callbackId: String?, args: Any?)

    /**
     * 获取用户个人信息
     */
    fun getPhoneProfile(callbackId: String?)

    /**
     * 获取Token
     */
    fun getToken(callbackId: String?)

    /**
     * 执行支付宝鉴权
     */
    fun onAuthLogin(callbackId: String?, args: Any?)

    /**
     * 执行支付宝验证手机号
     */
    fun onVerifyMobile(callbackId: String?)

    /**
     * Returns nothing, so any result of running the script cannot reach the caller through this
     * method.
     */
    fun evaluateJavascript(script: String?)

    /**
     * Unlike every parameter above, the returned Activity is non-null, so an implementer must
     * always be able to supply one.
     */
    fun getActivity(): Activity
}
