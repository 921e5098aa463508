package com.alibaba.yihutong.common.utils

/** A no-argument action, as the permission helpers take for their success and failure steps. */
typealias Up = () -> Unit
