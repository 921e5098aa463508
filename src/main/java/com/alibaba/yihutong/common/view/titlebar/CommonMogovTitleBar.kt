/*
 * Hosts an H5 page's title view inside an inflated header that has a shadow and a rounded corner
 * container, and forwards the page's CustomH5TitleView callbacks to that title view. The
 * constructor only inflates the header. init() must then run to create the H5TitleViewImpl, wire
 * its back button to listener, and set the margins of the page's content and root views. Until
 * init runs, the callbacks that go through mH5TitleView do nothing, and initLayout fails because
 * the lateinit views are unset.
 */
package com.alibaba.yihutong.common.view.titlebar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.alibaba.yihutong.common.R
import com.alibaba.yihutong.common.h5plugin.intercept.CustomH5TitleView
import com.alibaba.yihutong.common.h5plugin.intercept.SetOptionMenuEvent
import com.alibaba.yihutong.common.h5plugin.intercept.SetTitleColorEvent
import com.alibaba.yihutong.common.h5plugin.intercept.SetTitleEvent
import com.alibaba.yihutong.common.h5plugin.openUrl.UrlOptions
import com.alibaba.yihutong.common.h5plugin.provider.CustomTitleH5ViewProvider
import com.alibaba.yihutong.common.h5plugin.provider.H5TitleViewImpl
import com.alibaba.yihutong.common.utils.AppResourceUtils
import com.alibaba.yihutong.common.utils.base64convert2Bitmap
import com.alibaba.yihutong.common.utils.dp2px
import com.alibaba.yihutong.common.utils.setMargins
import com.alibaba.yihutong.common.view.MogovShadowLayout
import com.alipay.mobile.h5container.api.H5Page
import com.alipay.mobile.nebula.util.H5StatusBarUtils
import com.bumptech.glide.Glide
import com.gcssloop.widget.RCRelativeLayout
import java.util.Locale
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * 自定义支付宝H5 TitleBar
 */
class CommonMogovTitleBar(private val mContext: Context, attrs: AttributeSet?) :
    RelativeLayout(mContext, attrs), CustomH5TitleView {

    /**
     * This and mRlContentView are assigned only in init. They are what initLayout shifts down to
     * make room for the header.
     */
    private lateinit var mFlRoot: FrameLayout

    private lateinit var mRlContentView: RelativeLayout
    private val mShadowView: MogovShadowLayout
    private val mHeaderLayout: FrameLayout
    private val mCornerView: RCRelativeLayout
    /**
     * Stays null until init, so the ?. calls in the overrides are silently skipped before then.
     */
    private var mH5TitleView: H5TitleViewImpl? = null
    var listener: OnTitleBarListener? = null

    /**
     * When visible, only the two bottom corners are rounded, by 10dp. Otherwise every corner
     * radius is reset to 0.
     */
    private fun showTitleRadius(visible: Boolean) {
        if (visible) {
            mCornerView.setBottomLeftRadius(dp2px(10F))
            mCornerView.setBottomRightRadius(dp2px(10F))
        } else {
            mCornerView.setRadius(0)
        }
    }


    private var mUrlOptions: UrlOptions? = null

    fun init(option: UrlOptions?, rlContentView: RelativeLayout, flRoot: FrameLayout) {
        mRlContentView = rlContentView
        mFlRoot = flRoot
        mUrlOptions = option
        // With options, the provider builds the view and the cast throws ClassCastException if it
        // returns another type. Without options, a plain H5TitleViewImpl is used.
        mH5TitleView = if (option != null) {
            CustomTitleH5ViewProvider(option).createTitleView(mContext) as H5TitleViewImpl
        } else {
            H5TitleViewImpl(mContext)
        }
        mH5TitleView?.setOnBackClickListener {
            listener?.onBack()
        }
        // Clearing first means calling init again replaces the title view instead of stacking a
        // second one.
        mHeaderLayout.removeAllViews()
        mHeaderLayout.addView(mH5TitleView?.contentView)
        // The title shows unless the options explicitly set hideNavigationBar to true, so null
        // options keep it visible.
        initLayout(!(mUrlOptions?.hideNavigationBar == true))
    }

    fun init(rlContentView: RelativeLayout, flRoot: FrameLayout) {
        this.init(null, rlContentView, flRoot)
    }

    fun initLayout(titleVisible: Boolean) {
        if (titleVisible) {
            // The content is pushed below the status bar plus 42.5dp so the header does not cover
            // the page, and the root gets a 9dp top margin. Hiding resets both margins to 0 and
            // hides the shadow.
            setMargins(mFlRoot, 0, dp2px(9F), 0, 0)
            setMargins(
                mRlContentView,
                0,
                H5StatusBarUtils.getStatusBarHeight(mContext) + dp2px(42.5F),
                0,
                0
            )
            mShadowView.visibility = VISIBLE
        } else {
            setMargins(mRlContentView, 0, 0, 0, 0)
            setMargins(mFlRoot, 0, 0, 0, 0)
            mShadowView.visibility = GONE
        }
    }

    init {
        // Inflated with attachToRoot false, and then added explicitly once the child views are
        // found.
        val view = (mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
            R.layout.common_titlebar_layout,
            this,
            false
        )
        mShadowView = view.findViewById(R.id.mslShadowView)
        mHeaderLayout = view.findViewById(R.id.flHeader)
        mCornerView = view.findViewById(R.id.rcHeaderView)
        addView(view)
    }

    /**
     * The shadow and the rounded bottom corners are always switched together.
     */
    override fun setShadowVisible(enable: Boolean) {
        showTitleShadow(enable)
        showTitleRadius(enable)
    }

    override fun setTitle(event: SetTitleEvent?) {
        mH5TitleView?.setTitle(event?.title)
        val imageTitle = event?.image
        // Any previous image is cleared first, so an event with no image leaves only the text
        // title.
        mH5TitleView?.setTitleImage(null)
        if (TextUtils.isEmpty(imageTitle)) {
            return
        }
        if (imageTitle!!.lowercase(Locale.getDefault()).startsWith("http")) {
            loadImageByNetwork(imageTitle)
        } else {
            loadImageByBase64(imageTitle)
        }
    }

    override fun setTitleColor(event: SetTitleColorEvent?) {
        val color = event?.color
        // Reset paints both views with 0xFFFFFF. Otherwise the event and its color must be
        // non-null, or color!! throws.
        if (event != null && event.reset) {
            mH5TitleView?.setBackgroundColor(0xFFFFFF)
            mHeaderLayout.setBackgroundColor(Color.parseColor(AppResourceUtils.toHexColorString(0xFFFFFF)))
        } else {
            mH5TitleView?.setBackgroundColor(color!!)
            mHeaderLayout.setBackgroundColor(Color.parseColor(AppResourceUtils.toHexColorString(color!!)))
        }
    }

    override fun setTitleVisible(enable: Boolean) {
        // Hides the whole corner container, and also tells the title view to hide its navigation
        // bar.
        mCornerView.visibility = if (enable) View.VISIBLE else View.GONE
        mH5TitleView?.hideNavigationBar(!enable)
    }

    override fun hideOptionMenu() {
        mH5TitleView?.hideNavigationMenu(true)
    }

    private fun loadImageByBase64(image: String?) {
        mH5TitleView?.setTitleImage(image?.let { it.base64convert2Bitmap() })
    }

    /**
     * 通过网络地址加载图片，设置 titlebar 图标
     *
     * @param image 网络图片地址
     */
    private fun loadImageByNetwork(image: String) {
        // The load is asynchronous and tied to mContext's lifecycle. The bitmap is applied only
        // once it is ready.
        Glide.with(mContext).asBitmap().load(image).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                mH5TitleView?.setTitleImage(resource)
            }
        })
    }

    private fun showTitleShadow(visible: Boolean) {
        mShadowView.visibility = if (visible) VISIBLE else GONE
    }

    override fun onInterceptBackEvent(interrupt: Boolean) {
        // The flag is inverted: intercepting back (true) passes false to the title view's
        // back-button control.
        mH5TitleView?.setControlBtnBack(!interrupt)
    }

    override fun setOptionMenu(event: SetOptionMenuEvent?) {
        mH5TitleView?.setOptionMenu("", event?.obj)
    }

    override fun showOptionMenu() {
        mH5TitleView?.hideNavigationMenu(false)
    }

    fun setH5Page(page: H5Page?) {
        mH5TitleView?.setH5Page(page)
    }

    interface OnTitleBarListener {
        fun onBack()
    }
}
