package com.alibaba.yihutong.common.service;

import provider.PredefinedResults;

/**
 * Marker service type with no members of its own.
 */
public interface UrlService extends PredefinedResults {
}
