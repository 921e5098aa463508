/*
 * The H5 container calls shouldOverrideUrlLoading for each navigation; the handlers are tried in a
 * fixed order and the first one that takes the url ends the search, with reloading through the
 * page's web view and headers as the last step. Returning true stops the container from loading
 * the url itself. The page callbacks only show and hide the loading view and copy the page's title
 * into the title bar.
 */
package com.alibaba.yihutong.common.web

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import com.alibaba.yihutong.common.utils.filterRedirect
import com.alibaba.yihutong.common.utils.interceptorWithUrl
import com.alibaba.yihutong.common.utils.isUrlRedirectIntercept
import com.alibaba.yihutong.common.utils.processBrowserUrl
import com.alibaba.yihutong.common.utils.processExternalSchemeUrl
import com.alibaba.yihutong.common.utils.processPaySchemeUrl
import com.alibaba.yihutong.common.utils.redirectUrl
import com.alibaba.yihutong.common.utils.reloadUrlWithHeader
import com.alibaba.yihutong.common.utils.startExternalSchemeActivity
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.view.AbsTitleView
import com.alipay.mobile.nebula.webview.APWebView
import com.alipay.mobile.nebula.webview.APWebViewClient

/**
 * 页面加载客户端: decides where each link of the page goes (OAuth redirect, pay and other app schemes,
 * office files to the browser, hosts outside the whitelist out of the app) and loads the rest with
 * the page's request headers.
 *
 * @param onlyMainHost 只允许白名单主机的链接在页面内打开
 */
class H5WebViewClient(
    private val context: Context,
    private val page: H5Page?,
    private val header: Map<String, String>,
    private val titleView: AbsTitleView?,
    private val loadingView: View?,
    private val onlyMainHost: Boolean
) : APWebViewClient() {

    companion object {
        /** 白名单校验开关: off lets every host through (RouterParser reads it too). */
        @JvmField
        var enableWhiteList = true
    }

    override fun shouldOverrideUrlLoading(view: APWebView?, url: String?): Boolean {
        // A null or empty url is left for the web view to load as usual.
        if (TextUtils.isEmpty(url)) return false
        val link = url!!
        if (filterRedirect(context, link)) return interceptorWithUrl(link, redirectUrl)
        if (processPaySchemeUrl(context, link)) return true
        if (context.processBrowserUrl(link)) return true
        if (processExternalSchemeUrl(link)) return true
        // The scheme and file handlers run first, so their urls never reach the host check; with
        // enableWhiteList off, every remaining link is loaded in place.
        if (enableWhiteList && isUrlRedirectIntercept(link, onlyMainHost)) {
            link.startExternalSchemeActivity()
            return true
        }
        // When the callback's view is null the page's own web view is used, and the result goes
        // back to the container unchanged.
        return reloadUrlWithHeader(link, view ?: page?.webView, header)
    }

    override fun onPageStarted(view: APWebView?, url: String?, favicon: Bitmap?) {
        loadingView?.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: APWebView?, url: String?) {
        loadingView?.visibility = View.GONE
        val title = view?.title
        // An empty title leaves whatever the title bar already shows.
        if (!TextUtils.isEmpty(title)) titleView?.setTitle(title)
    }

    override fun onReceivedError(view: APWebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Only hides the loading view; the error page itself is not shown from here.
        loadingView?.visibility = View.GONE
    }
}
