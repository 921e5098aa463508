package com.alibaba.yihutong.common.events

import androidx.annotation.Keep
import java.io.Serializable

/**
 * 应用已切到前台
 */

@Keep
class AppForegroundEvent : Serializable
