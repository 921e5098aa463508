/*
 * Holds one recording's output file paths, length limit and start and end times; duration is end
 * minus start, so both times must be set before reading it.
 */
package com.alibaba.yihutong.video.record

import com.alibaba.yihutong.common.file.PathManager

import java.io.File

/**
 * 媒体对象
 */
data class MediaObject(
        // 文件名
        var mFileName: String? = null,
        // 视频输出文件夹, 初始化时被替换为应用缓存目录
        var mOutputDirectory: String? = null,
        // 视频最大时长
        var mMaxDuration: Int = 10
) {

    /**
     * 视频输出路径.
     */
    @Volatile
    var mOutputVideoPath: String? = null

    /**
     * 视频封面输出路径!
     */
    @Volatile
    var mOutputVideoThumbPath: String? = null

    @Volatile
    var mStartTime: Long = 0

    @Volatile
    var mEndTime: Long = 0

    var mRemove = false

    /**
     * 得到录制的总时长!
     */
    val duration: Long
        get() = mEndTime - mStartTime

    /**
     * The directory passed to the constructor is always replaced here, and both paths are built
     * from it, e.g. directory + separator + name, and the same plus ".jpg" for the cover.
     */
    init {
        mOutputDirectory = PathManager.getAppRootCacheDic()
        this.mOutputVideoPath = mOutputDirectory.toString() + File.separator + mFileName
        this.mOutputVideoThumbPath = mOutputDirectory.toString() + File.separator + mFileName + ".jpg"
    }
}
