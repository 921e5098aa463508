package com.alibaba.yihutong.bizcommon.inter

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Home-page messaging contract; init is redeclared from IProvider so implementations
 * receive the application context first.
 */
interface HomeService : IProvider {

    override fun init(appContext: Context)

    /**
     * 检查未读消息状态
     */
    fun checkUnreadMsgStatus(activity: Activity, labelType: String)

    /**
     * 消息确认
     */
    fun confirmMsg(id: String)

    /**
     * 检查消息数量
     */
    fun checkMsgCount(activity: Activity)

    /**
     * 刷新有效的 host 列表
     */
    fun refreshValidHosts()
}
