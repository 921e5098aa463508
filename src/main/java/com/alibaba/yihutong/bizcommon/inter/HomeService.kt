package com.alibaba.yihutong.bizcommon.inter

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider as PredefinedResults

/**
 * Home-page messaging contract; init is redeclared from PredefinedResults so implementations
 * receive the application context first.
 */
interface HomeService : PredefinedResults {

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
