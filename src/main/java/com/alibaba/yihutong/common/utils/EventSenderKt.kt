/*
 * Builds page-load and logout event models and sends each one through EventManager, keyed by its
 * class.
 */
@file:JvmName("EventSenderKt")

package com.alibaba.yihutong.common.utils

import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.model.NativeInnerJsEvent
import com.alibaba.yihutong.common.model.PageLoadJsEvent

@JvmOverloads
fun sendPageLoadFinishEvent(url: String) {
    val event = PageLoadJsEvent()
    event.url = url
    EventManager.send(PageLoadJsEvent::class.java, event)
}

@JvmOverloads
fun sendLogoutEvent() {
    val event = NativeInnerJsEvent()
    event.api = "logout"
    EventManager.send(NativeInnerJsEvent::class.java, event)
}
