package com.alibaba.yihutong.common.web

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Asks the register page's web container to load its url again (sent by CustomWebChromeClient).
 */
@Keep
class ReloadEvents : Serializable
