/*
 * Keeps app-wide navigation state in one mutable singleton: bridge activity class names, two
 * nullable URLs, and lists of activity names whose last entries are treated as the most recent
 * ones by the getters below.
 */
package com.alibaba.yihutong.common.nav

object NotificationParam {

    var whiteBridgeList: List<String> = mutableListOf(
        "com.mpaas.push.external.hms5.BridgeActivity",
        "com.alipay.pushsdk.thirdparty.MPaaSNcActivity",
    )

    var url: String? = ""

    var eidUrl: String? = ""

    var foregroundActivityList: MutableList<String> = ArrayList()

    var liveActivityList: MutableList<String> = ArrayList()

    fun getLatestForegroundActivityName(): String {
        if (foregroundActivityList.size > 0) {
            return foregroundActivityList[foregroundActivityList.size - 1]
        }
        return ""
    }

    fun getLatestLiveActivityName(): String {
        if (liveActivityList.size > 0) {
            return liveActivityList[liveActivityList.size - 1]
        }
        return ""
    }

    fun getSecondLatestLiveActivityName(): String {
        // This needs at least two entries, so a list holding only one name returns an empty string
        // rather than that name.
        if (liveActivityList.size > 1) {
            return liveActivityList[liveActivityList.size - 2]
        }
        return ""

    }
}
