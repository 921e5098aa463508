/*
 * Empty final class with no members or behaviour of its own.
 */
package com.alibaba.yihutong.common.view;

public final class ViewMarker {
}
