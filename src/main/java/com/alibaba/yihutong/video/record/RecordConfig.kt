/*
 * Carries recording limits and an output path from a calling activity to MediaRecordActivity and
 * reads the result back. Builder fills in defaults and a path from MediaFileUtil, then build
 * attaches the activity. obtainVideo sends the config itself as a Parcelable extra and starts the
 * recording screen for a result. The companion helpers read the path, duration and thumbnail path
 * from the Intent that comes back.
 */
package com.alibaba.yihutong.video.record

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.widget.Toast

import com.alibaba.yihutong.video.ui.MediaRecordActivity
import com.alibaba.yihutong.video.util.MediaFileUtil

import java.io.File

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
class RecordConfig(
    var minDuration: Int,
    var maxDuration: Int,
    var path: String?
) : Parcelable {
    /**
     * This is not parcelled, so it is only set on instances made by Builder.build; calling
     * obtainVideo on an unparcelled copy would touch an uninitialised lateinit.
     */
    @IgnoredOnParcel
    private lateinit var activity: Activity

    /**
     * Everything before the last separator, e.g. "/a/b/c.mp4" gives "/a/b"; a null path or one
     * with no separator gives an empty string.
     */
    val outputDirectory: String
        get() {
            path?.let {
                val index = it.lastIndexOf(File.separator)
                return if (index != -1) {
                    path!!.substring(0, index)
                } else {
                    ""
                }
            }
            return ""
        }


    /**
     * Everything after the last separator, e.g. "c.mp4"; null when the path is null or has no
     * separator.
     */
    val fileName: String?
        get() {
            path?.let {
                val index = it.lastIndexOf(File.separator)
                return if (index != -1) {
                    path!!.substring(index + 1)
                } else {
                    null
                }
            }
            return null
        }

    class Builder(private val activity: Activity) {
        private var minDuration: Int = MIN_DURATION
        private var maxDuration: Int = DEFAULT_MAX_DURATION
        private var path: String? = null

        init {
            path = MediaFileUtil.getOutputMediaFile(MediaFileUtil.MEDIA_TYPE_VIDEO)?.path
        }

        /**
         * 设置最小录制时间,不小于[MIN_DURATION]
         *
         * @param duration
         * @return
         */
        fun setMinDuration(duration: Int?): Builder {
            if (duration != null && duration >= MIN_DURATION) {
                this.minDuration = duration
            }
            return this
        }


        /**
         * 设置最大录制时间,不小于当前最小录制时间,默认最大16s
         *
         * @param duration
         * @return
         */
        fun setMaxDuration(duration: Int?): Builder {
            // The check is against the current minDuration, so set the minimum first: with the
            // default 1000, setMaxDuration(500) is ignored and 16000 stays.
            if (duration != null && duration >= minDuration) {
                this.maxDuration = duration
            }
            return this
        }

        /**
         * 设置视频文件的输出路径[outputPath]
         *
         * @param outputPath
         * @return
         */
        fun setOutputPath(outputPath: String): Builder {
            this.path = outputPath
            return this
        }

        fun build(): RecordConfig {
            return RecordConfig(minDuration, maxDuration, path).also {
                it.activity = activity
            }
        }
    }

    fun obtainVideo(requestCode: Int) {
        // A null path means the Builder got no output file and none was set; the user sees a toast
        // and nothing is started.
        if (path == null) {
            Toast.makeText(activity, "视频输出目录不存在", Toast.LENGTH_SHORT).show()
            return
        }
        val intent = Intent(activity, MediaRecordActivity::class.java)
        intent.putExtra(KEY_RECORD_CONFIG, this)
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        private const val MIN_DURATION: Int = 1000
        private const val DEFAULT_MAX_DURATION: Int = 16000

        const val KEY_RECORD_CONFIG = "key_record_config"
        const val KEY_VIDEO_PATH = "path"
        const val KEY_VIDEO_DURATION = "duration"
        const val KEY_VIDEO_THUMB_PATH = "videoThumbPath"


        fun obtainVideoPath(data: Intent?): String? {
            return data?.getStringExtra(KEY_VIDEO_PATH)
        }

        /**
         * Gives 0 both for a null Intent and for a missing extra.
         */
        fun obtainVideoDuration(data: Intent?): Int {
            return data?.getIntExtra(KEY_VIDEO_DURATION, 0) ?: 0
        }

        fun obtainVideoThumbPath(data: Intent?): String? {
            return data?.getStringExtra(KEY_VIDEO_THUMB_PATH)
        }

    }
}
