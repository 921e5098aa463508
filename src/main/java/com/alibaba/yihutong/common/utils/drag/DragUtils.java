/*
 * Final class with no members; it holds no state or behavior and cannot be subclassed.
 */
package com.alibaba.yihutong.common.utils.drag;

public final class DragUtils {
}
