/*
 * An empty model class with no fields or behaviour, so its instances carry no data.
 */
package com.alibaba.yihutong.common.model;

public class ShareInfo {
}
