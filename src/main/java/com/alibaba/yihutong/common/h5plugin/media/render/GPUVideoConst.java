/*
 * Holds a fixed version string for the video rendering code.
 */
package com.alibaba.yihutong.common.h5plugin.media.render;

public class GPUVideoConst {
    public static final String Version = "1.1.0";
}
