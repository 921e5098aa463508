/*
 * Gives a recorder the camera, its id and the surface holder used to show the preview.
 */
package com.alibaba.yihutong.video.record

import android.hardware.Camera
import android.view.SurfaceHolder

interface IVideoRecordPreview {
    /**
     * 得到摄像机!
     */
    fun getCamera(): Camera?

    /**
     * 得到摄像机Id!
     */
    fun getCameraId(): Int

    /**
     * 获取SurfaceHolder对象用于显示预览!
     */
    fun getSurfaceHolder(): SurfaceHolder
}
