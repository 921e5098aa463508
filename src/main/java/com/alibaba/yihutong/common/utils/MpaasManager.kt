/*
 * Defines a private log tag and initSyncChannel, whose empty body does nothing.
 */
package com.alibaba.yihutong.common.utils

private const val TAG = "MpaasManager"

fun initSyncChannel() {
}
