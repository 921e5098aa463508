/*
 * Receives the outcome of an H5 app update as a success flag and a limit flag.
 */
package com.alibaba.yihutong.common.nebula

interface OnUpdateCallback {
    fun onResult(success: Boolean, isLimit: Boolean)
}
