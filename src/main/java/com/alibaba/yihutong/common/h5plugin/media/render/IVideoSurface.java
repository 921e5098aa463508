/*
 * Callback contract for code that must act once a SurfaceTexture exists.
 */
package com.alibaba.yihutong.common.h5plugin.media.render;

import android.graphics.SurfaceTexture;

public interface IVideoSurface {

    // Surface创建完毕事件
    void onCreated(SurfaceTexture surface);
}
