package com.alibaba.yihutong.video.player.listener

/**
 * Callbacks a player engine uses to report preparation, errors, completion, info events and size
 * changes.
 */
interface PlayerEventListener {
    /**
     * 视频准备好时调用
     */
    fun onPrepared()

    /**
     * 视频播放错误时调用
     */
    fun onError()

    /**
     * 视频播放完成时调用
     */
    fun onCompletion()

    /**
     * 视频信息更新时调用
     * @param what 表示扩展信息的特定信息，
     * @param extra 表示扩展信息的额外代码。这个额外的代码是特定的实现。
     */
    fun onInfo(what: Int, extra: Int)

    /**
     * 视频播放大小改变时调用
     * @param width 视频宽度
     * @param height 视频高度
     */
    fun onVideoSizeChanged(width: Int, height: Int)
}
