package com.alibaba.yihutong.common.web

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Closes the open web containers (each MpaasWebAcitvity finishes on it).
 */
@Keep
class CloseEvents : Serializable
