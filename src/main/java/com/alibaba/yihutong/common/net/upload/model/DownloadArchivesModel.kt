/*
 * Holds the parameters of a download request, identified by appId and fileCode, with open, temp
 * and private flags; the constants give the two key names.
 */
package com.alibaba.yihutong.common.net.upload.model

import androidx.annotation.Keep

@Keep
data class DownloadArchivesModel(
    var appId: String? = null,
    var fileCode: String? = null,
    var openFile: Boolean = false,
    var isTemp: Boolean = false,
    var isPrivate: Boolean = false
) {
    companion object {
        const val APP_ID = "appId"
        const val FILE_CODE = "fileCode"
    }
}
