/*
 * Declares a final class with no members and no behaviour.
 */
package com.alibaba.yihutong.common.utils;

public final class ReservedUtils {
}
