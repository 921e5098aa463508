/*
 * Int and String extensions for user feedback, where an Int receiver is a string, drawable or
 * layout resource id and a String receiver is the message itself. Custom toasts inflate a shared
 * layout with an icon and a message, centre it and show it inside ThreadHelper.runOnUiThread. The
 * error, success and network variants differ only in the icon. A null context suppresses the
 * custom toast, and the default context is the top activity, looked up at each call.
 */
package com.alibaba.yihutong.common.utils

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import com.alibaba.yihutong.common.AppContextHolder
import com.alibaba.yihutong.common.R

fun Int.conversionVideoDuration(): String {
    // Values below 86400 seconds print as minutes and seconds, so 125 gives 02:05. Larger values
    // add hours, so 90000 gives 25:00:00.
    return if (this < 3600 * 24) return String.format("%02d:%02d", this / 60, this % 60)
    else String.format("%02d:%02d:%02d", this / 3600, this % 3600 / 60, this % 60)
}

// 展示TOAST
@JvmOverloads
fun Int.showCustomToast(@DrawableRes resId: Int = R.mipmap.icon_toast_success_style, show: Boolean = true, context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(), duration: Int = Toast.LENGTH_SHORT) {
    if (show) {
        ThreadHelper.runOnUiThread {
            // The context is needed only to resolve the string id, because the layout is inflated
            // and the toast built from the application context.
            if (context != null) {
                try {
                    val inflate = LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.toast_custom, null, false)
                    inflate.findViewById<ImageView>(R.id.iv_toast_icon)!!.setImageResource(resId)
                    // A failed lookup, such as an unknown string id or a missing view hitting !!,
                    // is caught and printed, and then no toast appears.
                    inflate.findViewById<TextView>(R.id.tv_toast_message)!!.text = context.getString(this)
                    Toast(AppContextHolder.getAppContext()).apply {
                        setGravity(Gravity.CENTER, 0, 0)
                        view = inflate
                        setDuration(duration)
                        show()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}

@JvmOverloads
fun Int.showErrorToast(context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(), duration: Int = Toast.LENGTH_SHORT) = showCustomToast(R.mipmap.icon_toast_fail_style, context = context, duration = duration)


fun Int.showToast(duration: Int = Toast.LENGTH_SHORT) {
    ThreadHelper.runOnUiThread {
        Toast.makeText(AppContextHolder.getAppContext(), this, duration).show()
    }
}

/**
 * The show flag is checked inside the UI-thread block, so a false value still posts the block but
 * displays nothing.
 */
fun Int.showToast(duration: Int = Toast.LENGTH_SHORT, show: Boolean = true) {
    ThreadHelper.runOnUiThread {
        if (show) {
            Toast.makeText(AppContextHolder.getAppContext(), this, duration).show()
        }
    }
}

@JvmOverloads
fun String?.showCustomToast(@DrawableRes resId: Int = R.mipmap.icon_toast_success_style, show: Boolean = true, context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(), duration: Int = Toast.LENGTH_SHORT) {
    if (show) {
        ThreadHelper.runOnUiThread {
            if (context != null) {
                // Unlike the Int version, this has no try/catch and the context only gates whether
                // anything shows. A null receiver leaves the message text empty.
                val inflate =
                    LayoutInflater.from(AppContextHolder.getAppContext()).inflate(R.layout.toast_custom, null, false)
                inflate.findViewById<ImageView>(R.id.iv_toast_icon)!!.setImageResource(resId)
                inflate.findViewById<TextView>(R.id.tv_toast_message)!!.text = this
                Toast(AppContextHolder.getAppContext()).apply {
                    setGravity(Gravity.CENTER, 0, 0)
                    view = inflate
                    setDuration(duration)
                    show()
                }
            }
        }
    }
}

@JvmOverloads
fun String?.showErrorToast(
    context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(),
    duration: Int = Toast.LENGTH_SHORT
) =
    showCustomToast(
        R.mipmap.icon_toast_fail_style,
        context = context,
        duration = duration
    )

@JvmOverloads
fun Int.showNetworkErrorToast(context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(), duration: Int = Toast.LENGTH_SHORT) =
    showCustomToast(R.drawable.icon_net, context = context, duration = duration)


@JvmOverloads
fun Int.showSuccessToast(context: Context? = MoGovActivityManager.INSTANCE.getTopActivity(), duration: Int = Toast.LENGTH_SHORT) =
    showCustomToast(R.mipmap.icon_toast_success_style, context = context, duration = duration)

/**
 * The parent supplies the context and layout params. With attachToRoot false the new view is
 * returned unattached, while true adds it to the parent and returns the parent.
 */
fun Int.inflate(parent: ViewGroup, attachToRoot: Boolean = false): View =
    LayoutInflater.from(parent.context).inflate(this, parent, attachToRoot)
