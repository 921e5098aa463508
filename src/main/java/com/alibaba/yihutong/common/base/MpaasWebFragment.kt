/*
 * Hosts a Nebula page inside a fragment. onViewCreated asks the H5Service to build the page
 * asynchronously, getH5Page receives it and adds its content view, and onDestroyView releases it.
 * pageContainer is set only while the fragment has a view, which lets a page that arrives late be
 * released instead of attached.
 */
package com.alibaba.yihutong.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.h5container.api.H5PageReadyListener
import com.alipay.mobile.h5container.service.H5Service

/**
 * A home tab's H5 page ("/web/fragment"): the page of the "web_bundle" argument (or of the arguments
 * themselves, with "url"), made by the Nebula H5Service and shown in the fragment.
 */
@Route(path = "/web/fragment")
class MpaasWebFragment : Fragment(), H5PageReadyListener {

    private var h5Page: H5Page? = null
    private var pageContainer: FrameLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context).also { pageContainer = it }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied so that the flag below does not change the caller's arguments. web_bundle wins
        // over the plain arguments, and an empty bundle is used when neither exists.
        val pageBundle = Bundle(arguments?.getBundle("web_bundle") ?: arguments ?: Bundle())
        pageBundle.putString("useSysWebView", "YES")
        // Without the service no page is created and the container stays empty.
        val h5Service = LauncherApplicationAgent.getInstance().microApplicationContext
            .findServiceByInterface(H5Service::class.java.name) as H5Service?
        h5Service?.createPageAsync(requireActivity(), H5Bundle(pageBundle), this)
    }

    override fun getH5Page(page: H5Page?) {
        val container = pageContainer
        if (page == null || container == null) {
            // the view went before the page was ready
            page?.onRelease()
            return
        }
        h5Page = page
        container.addView(page.contentView, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** The page shown, or null before it is ready. */
    fun getPage(): H5Page? = h5Page

    /**
     * Clearing pageContainer here makes a getH5Page call that arrives later release its page.
     */
    override fun onDestroyView() {
        h5Page?.onRelease()
        h5Page = null
        pageContainer = null
        super.onDestroyView()
    }
}
