/*
 * Empty utility class with no members.
 */
package com.alibaba.yihutong.common.h5plugin.scancode;

public final class ScanCodeUtils {
}
