package com.alibaba.yihutong.common.h5plugin.requestIdentity

import android.os.Parcelable
import java.util.HashMap
import kotlinx.parcelize.Parcelize

//授权结果

@Parcelize
data class GrantV1(var data: HashMap<String, String>, var auth2: Boolean): Parcelable
