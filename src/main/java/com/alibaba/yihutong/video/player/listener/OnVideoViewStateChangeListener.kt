package com.alibaba.yihutong.video.player.listener

/**
 * Callbacks for player state changes; the meaning of each int state code is defined by the
 * implementing player.
 */
interface OnVideoViewStateChangeListener {
    /**
     * 当视频播放器状态发生更改时调用。
     *
     * @param playerState 播放器状态。
     */
    fun onPlayerStateChanged(playerState: Int)

    /**
     * 当播放状态发生改变时调用。
     *
     * @param playState 播放状态。
     */
    fun onPlayStateChanged(playState: Int)
}
