package com.alibaba.yihutong.video.record

/**
 * Recorder contract: start returns whether recording actually began, stop ends it.
 */
interface IMediaRecorder {
    /**
     * 开始录制视频
     *
     * @return 成功返回true, 失败返回false.
     */
    fun start(media: MediaObject): Boolean

    /**
     * 停止录制视频
     */
    fun stop()
}
