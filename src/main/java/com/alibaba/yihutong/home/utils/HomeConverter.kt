/*
 * Extension helpers that map MessageResult items to UnreadMsgVO display objects and check whether
 * any dialog in a list is showing.
 */
package com.alibaba.yihutong.home.utils

import android.app.Dialog

import com.alibaba.yihutong.home.core.result.MessageResult
import com.alibaba.yihutong.home.ui.vo.UnreadMsgVO

import java.util.ArrayList

fun MessageResult.convert2VO(): UnreadMsgVO = UnreadMsgVO().also {
    it.time = this@convert2VO.publishTime
    it.title = this@convert2VO.title
    it.noticeId = this@convert2VO.noticeId
    it.categoryName = this@convert2VO.categoryName
    // the first organisation name is shown as the sender
    val orgNameList = this@convert2VO.orgNameList
    // When the list is null or empty, from keeps UnreadMsgVO's default.
    if (orgNameList != null && orgNameList.isNotEmpty()) {
        it.from = orgNameList[0]
    }
    it.orgNameList = this.orgNameList
    it.content = this.content
}

/**
 * Keeps input order with one item per result, and an empty input gives an empty list.
 */
fun List<MessageResult>.convert2VOS(): List<UnreadMsgVO> = ArrayList<UnreadMsgVO>().also {
    forEach { item ->
        it.add(item.convert2VO())
    }
}

/**
 * Returns false for an empty list.
 */
fun List<Dialog>.isAnyDialogShowing() = any { it.isShowing }
