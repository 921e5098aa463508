package com.alibaba.yihutong.common.web

import com.alipay.mobile.nebula.provider.MPH5ErrorPageView

/**
 * The Nebula error page view of the app: page-load errors are shown by each web container itself
 * (MpaasWebAcitvity's H5 error handler loads the network error page), so this view adds nothing.
 */
class ErrorPageProvider : MPH5ErrorPageView
