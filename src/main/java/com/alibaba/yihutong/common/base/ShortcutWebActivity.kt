/*
 * Fills in the page bundle that a desktop shortcut launch lacks, then lets the web container start
 * as usual.
 */
package com.alibaba.yihutong.common.base

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.container.ContainerUtils

/**
 * Opened by the pinned "QR code" desktop shortcut (BaseActivity.addNewDesktopShotCut: ACTION_MAIN,
 * no page bundle): gives the web container the QR code page, built as RouterUtils builds the pass
 * code page.
 */
@Route(path = "/web/shortcut")
class ShortcutWebActivity : MpaasWebAcitvity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // MpaasWebAcitvity reads "web_bundle" at the start of its onCreate
        if (intent.getBundleExtra("web_bundle") == null) {
            val bundle = Bundle()
            // The same bundle goes to buildFinalUrl and then carries the resulting url, so the
            // container receives both.
            val url = ContainerUtils.buildFinalUrl(bundle, StringBuilder(QRCODE_PAGE))
            bundle.putString("url", url)
            intent.putExtra("web_bundle", bundle)
        }
        super.onCreate(savedInstanceState)
    }

    companion object {
        private const val QRCODE_PAGE = "/index.html#/qrcode"
    }
}
