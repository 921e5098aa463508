/*
 * Parcelable holder for one account's euid and token, both null by default.
 */
package com.alibaba.yihutong.common.h5plugin.login

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class AccountParam(var euid: String? = null, var token: String? = null) : Parcelable
