package com.alibaba.yihutong.common.web

import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider

/**
 * The Nebula preset offline packages of the app: none are bundled; offline packages are fetched by
 * updateOfflinePackage (MogovWebviewManager).
 */
class AppCenterPresetProvider : H5AppCenterPresetProvider
