package com.alibaba.yihutong.common.events

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 应用已退到后台
 */

@Keep
class AppBackgroundEvent: Serializable
