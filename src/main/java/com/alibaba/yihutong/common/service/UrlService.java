/*
 * Marker provider interface for ARouter that declares no methods.
 */
package com.alibaba.yihutong.common.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UrlService extends IProvider {
}
