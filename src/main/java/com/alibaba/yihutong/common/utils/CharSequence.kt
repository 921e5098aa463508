/*
 * Toasts any CharSequence through the app context, short unless a duration is given.
 */
package com.alibaba.yihutong.common.utils

import android.widget.Toast
import com.alibaba.yihutong.common.AppContextHolder

@JvmOverloads
fun CharSequence.showToast(duration: Int = Toast.LENGTH_SHORT) = Toast.makeText(AppContextHolder.getContext(), this, duration).show()
