/*
 * Unbinding payload: a list of euids, plus an untieAll flag that defaults to false.
 */
package com.alibaba.yihutong.common.h5plugin.login

import androidx.annotation.Keep

@Keep
data class UntieParam(var euid: List<String>? = null, var untieAll: Boolean? = false)
