/*
 * Keeps one process-wide pool of H5 pages split into an idle list and an in-use list. init must
 * run first, because until then both lists are null: enqueue drops pages and acquireH5Page returns
 * null. Pages enter the idle list through enqueue and move to the in-use list on acquireH5Page.
 * recycleWebView tears down one page and calls enqueuePage on the top activity, while recycleAll
 * tears down every page in both lists and empties them.
 */
package com.alibaba.yihutong.common.utils

import android.view.ViewGroup

import com.alipay.mobile.h5container.api.H5Page

import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class WebViewPool private constructor() {

    private object Holder {
        val sInstance = WebViewPool()
    }

    companion object {
        val instance: WebViewPool
            get() = Holder.sInstance
    }

    private var mIdleWebViewList: MutableList<H5Page>? = null
    private var mUsingWebViewList: MutableList<H5Page>? = null
    /**
     * Removes every child of the web view's parent, then destroys the web view and frees its
     * memory. Each step is skipped when the web view or its parent is null.
     */
    private fun detachWebViewContent(h5Page: H5Page?) {
        if (h5Page == null) return
        val parentView = h5Page.webView?.view?.parent as? ViewGroup
        parentView?.removeAllViews()
        h5Page.webView?.destroy()
        h5Page.webView?.freeMemory()
    }

    private fun detachWebs(webViews: MutableList<H5Page>?) {
        if(webViews==null){
            return
        }
        for (h5Page in webViews) {
            detachWebViewContent(h5Page)
        }
    }



    fun acquireH5Page(): H5Page? {
        val h5Page = mIdleWebViewList?.let {
            // Idle pages are taken from index 0, so they are handed out in the order enqueue added
            // them.
            if (it.size <= 0) {
                null
            } else {
                it.removeAt(0)
            }
        } ?: return null
        mUsingWebViewList = mUsingWebViewList ?: return h5Page
        mUsingWebViewList?.add(h5Page)
        return h5Page
    }
    fun init() {
        mIdleWebViewList = CopyOnWriteArrayList()
        mUsingWebViewList = ArrayList()
    }

    fun recycleAll() {
        detachWebs(mUsingWebViewList)
        detachWebs(mIdleWebViewList)
        mUsingWebViewList?.clear()
        mIdleWebViewList?.clear()
    }

    fun recycleWebView(h5Page: H5Page?) {
        if (h5Page == null) {
            return
        }
        detachWebViewContent(h5Page)

        mUsingWebViewList?.let {
            // Only pages handed out by acquireH5Page are in this list, so a page that was never
            // acquired is torn down without calling enqueuePage.
            if (it.contains(h5Page)) {
                it.remove(h5Page)
                ActivityController.getTopActivity()?.let { ac ->
                    ac.enqueuePage("", "", null)
                }
            }
        }

    }

    fun enqueue(h5Page: H5Page) {
        mIdleWebViewList?.add(h5Page)
    }
}
