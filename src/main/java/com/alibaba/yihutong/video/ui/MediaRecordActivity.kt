/*
 * Handles one recording at a time. startRecord creates a MediaObject and starts
 * VideoRecordManager, and the Handler then stops recording at the maximum duration and updates the
 * seconds label once a second. stopRecord ends the recording, drops clips shorter than the
 * minimum, makes a thumbnail and opens the review screen. onActivityResult then either returns the
 * clip or deletes it so the user can record again. mediaObject is the state these steps share, and
 * leaving the screen or cancelling ends any recording in progress first.
 */
package com.alibaba.yihutong.video.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.yihutong.common.events.VideoRecordEvent
import com.alibaba.yihutong.common.events.VideoRecordResult
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.video.R
import com.alibaba.yihutong.video.VideoBaseActivity
import com.alibaba.yihutong.video.record.MediaObject
import com.alibaba.yihutong.video.record.RecordConfig
import com.alibaba.yihutong.video.record.VideoRecordManager
import com.alibaba.yihutong.video.view.CameraPreview

/**
 * Records a video with the camera preview (RecordConfig in "key_record_config"), lets the user review
 * it in PlayerRecordActivity, then returns path, duration and videoThumbPath and sends a
 * VideoRecordEvent.
 */
@Route(path = "/video/record")
class MediaRecordActivity : VideoBaseActivity() {

    private lateinit var cameraPreview: CameraPreview
    private lateinit var recordManager: VideoRecordManager
    private lateinit var recordButton: Button
    private lateinit var timeView: TextView
    private var config: RecordConfig? = null
    private var mediaObject: MediaObject? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Kept as a single instance so removeCallbacks can cancel exactly this pending stop.
     */
    private val maxDurationStop = Runnable { stopRecord() }
    private val ticker = object : Runnable {
        override fun run() {
            // Shows whole seconds since the start; for example, 4500 ms shows "4s".
            mediaObject?.let { timeView.text = "${(System.currentTimeMillis() - it.mStartTime) / 1000}s" }
            // Posts itself again every second until stopRecord removes it.
            handler.postDelayed(this, 1000)
        }
    }

    override fun fitSystemWindows(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_activity_media_record)
        config = intent.getParcelableExtra(RecordConfig.KEY_RECORD_CONFIG)
        cameraPreview = findViewById(R.id.camera_preview)!!
        recordManager = VideoRecordManager(cameraPreview)
        recordButton = findViewById(R.id.btn_record)!!
        timeView = findViewById(R.id.tv_record_time)!!
        recordButton.setOnClickListener {
            // The button toggles on the manager's own recording state rather than on a local flag.
            if (recordManager.isRecording) stopRecord() else startRecord()
        }
        findViewById<Button>(R.id.btn_switch_camera)!!.setOnClickListener {
            // Camera switches are ignored while recording.
            if (!recordManager.isRecording) cameraPreview.switchCamera()
        }
        findViewById<Button>(R.id.btn_record_close)!!.setOnClickListener { cancel() }
    }

    override fun onResume() {
        super.onResume()
        // The camera opens every time the screen becomes visible, including the return from
        // review, and is freed in onPause.
        cameraPreview.startPreviewAndOpenCamera()
    }

    override fun onPause() {
        super.onPause()
        // A recording in progress is ended through the normal stop path before the camera is
        // freed.
        if (recordManager.isRecording) {
            stopRecord()
        }
        cameraPreview.stopPreviewAndFreeCamera()
    }

    private fun startRecord() {
        // Without a config, the maximum is 16000 ms.
        val maxDuration = config?.maxDuration ?: 16000
        val media = MediaObject(config?.fileName, null, maxDuration)
        mediaObject = media
        if (recordManager.start(media)) {
            // The start time is set only after the recorder has actually started, so the label and
            // the duration count from that point.
            media.mStartTime = System.currentTimeMillis()
            recordButton.setText(R.string.video_record_stop)
            // Schedules the automatic stop; with the 16000 ms default the clip ends at 16 s.
            handler.postDelayed(maxDurationStop, maxDuration.toLong())
            handler.post(ticker)
        } else {
            // On failure mediaObject still holds the new object, and stopRecord returns early
            // because nothing is recording.
            Toast.makeText(this, R.string.video_record_failed, Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopRecord() {
        // The callbacks are removed before the guards, so no pending automatic stop or tick
        // outlives any stop call, even a repeated one.
        handler.removeCallbacks(maxDurationStop)
        handler.removeCallbacks(ticker)
        val media = mediaObject ?: return
        // Guards against a second stop, such as the automatic stop firing after the user has
        // already stopped.
        if (!recordManager.isRecording) {
            return
        }
        recordManager.stop()
        media.mEndTime = System.currentTimeMillis()
        recordButton.setText(R.string.video_record_start)
        // Clips shorter than minDuration (1000 ms by default) are deleted and never reach review.
        if (media.duration < (config?.minDuration ?: 1000)) {
            recordManager.delRecordFile()
            Toast.makeText(this, R.string.video_record_too_short, Toast.LENGTH_SHORT).show()
            return
        }
        // Without an output path the review step is skipped and nothing is returned.
        val path = media.mOutputVideoPath ?: return
        val thumbPath = media.mOutputVideoThumbPath
        try {
            // Any failure to make the thumbnail clears its path, so review and the result get no
            // thumbnail path instead of a path to a missing file.
            if (thumbPath == null || !recordManager.getVideoThumb(path, thumbPath)) {
                media.mOutputVideoThumbPath = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            media.mOutputVideoThumbPath = null
        }
        // The review result comes back to onActivityResult under REQUEST_REVIEW.
        PlayerRecordActivity.start(this, path, media.mOutputVideoThumbPath, REQUEST_REVIEW)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_REVIEW) {
            return
        }
        val media = mediaObject ?: return
        if (resultCode == RESULT_OK) {
            val played = data?.getIntExtra(RecordConfig.KEY_VIDEO_DURATION, 0) ?: 0
            // A positive duration reported by the review screen is used; otherwise the recorded
            // duration is. For example, a reported 0 falls back to media.duration.
            val duration = if (played > 0) played else media.duration.toInt()
            val path = media.mOutputVideoPath ?: ""
            // Missing paths become empty strings, in both the result Intent and the event.
            val thumbPath = media.mOutputVideoThumbPath ?: ""
            setResult(RESULT_OK, Intent()
                .putExtra(RecordConfig.KEY_VIDEO_PATH, path)
                .putExtra(RecordConfig.KEY_VIDEO_DURATION, duration)
                .putExtra(RecordConfig.KEY_VIDEO_THUMB_PATH, thumbPath))
            // The event carries the same values as the result Intent, with the duration as a
            // string.
            EventManager.send(VideoRecordEvent::class.java,
                VideoRecordEvent(true, "success", VideoRecordResult(path, thumbPath, duration.toString())))
            finish()
        } else {
            // given up: the file goes and the user can record again
            recordManager.delRecordFile()
            // With mediaObject cleared, a later stopRecord or review result does nothing until the
            // next startRecord.
            mediaObject = null
            timeView.text = ""
        }
    }

    override fun onBackPressed() {
        // Back goes through cancel, so the caller always gets a cancel event and RESULT_CANCELED.
        cancel()
    }

    private fun cancel() {
        // Only a recording still in progress is deleted here; a finished clip that has left review
        // is not touched.
        if (recordManager.isRecording) {
            recordManager.stop()
            recordManager.delRecordFile()
        }
        // The event is sent before finishing, so listeners learn of the cancel even if they do not
        // read the activity result.
        EventManager.send(VideoRecordEvent::class.java, VideoRecordEvent(false, getString(R.string.video_record_cancel)))
        setResult(RESULT_CANCELED)
        finish()
    }

    companion object {
        /**
         * Passed to PlayerRecordActivity.start and matched again in onActivityResult.
         */
        private const val REQUEST_REVIEW = 1001
    }
}
