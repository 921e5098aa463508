package com.alibaba.yihutong.bizcommon.bean

/**
 *  视频的最大限制
 *  200M
 */
const val VIDEO_MAX_FILE_SIZE = 200 * 1024 * 1024L
