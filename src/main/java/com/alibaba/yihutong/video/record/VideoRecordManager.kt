/*
 * Records video from the preview's camera with MediaRecorder into the path held by a MediaObject.
 * start stores the media, builds or resets the recorder in prepareVideoRecorder and starts it.
 * stop, and each failed prepare or start, go through releaseMediaRecorder, which frees the
 * recorder and locks the camera again. isRecording is the flag that start sets and stop clears.
 * delRecordFile and manualFocus act on the same media or camera, while getVideoThumb writes a JPEG
 * frame of any local video file.
 */
package com.alibaba.yihutong.video.record

import android.graphics.Bitmap
import android.hardware.Camera
import android.media.CamcorderProfile
import android.media.MediaMetadataRetriever
import android.media.MediaRecorder

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 视频管理器
 */
class VideoRecordManager
/**
 * 构造函数
 *
 * @param mRecordPreview 录像预览
 */
(
        /**
         * 获取录像预览
         */
        private val mRecordPreview: IVideoRecordPreview) : IMediaRecorder, MediaRecorder.OnErrorListener {

    // Created on the first prepare and reset on later ones; releaseMediaRecorder sets it back to
    // null.
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * 获取媒体对象
     */
    private var mMediaObject: MediaObject? = null
    /**
     * 判断是否正在录制!
     *
     * @return true为正在录制, false为未录制
     */
    @Volatile
    var isRecording = false

    /**
     * 视频Bitmap转File
     */
    private fun bitmap2File(bm: Bitmap?, thumbPath: String): Boolean {
        // Any old file is deleted first, then the frame is written as JPEG at quality 100; a null
        // bitmap or an IOException yields false.
        if (bm != null) {
            val f = File(thumbPath)
            if (f.exists()) {
                f.delete()
            }
            try {
                val fos = FileOutputStream(f)
                bm.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                fos.flush()
                fos.close()
                return true
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return false
    }

    /**
     * 准备视频录制器
     *
     * @return 成功返回true, 失败返回false
     */
    private fun prepareVideoRecorder(): Boolean {
        if (mMediaRecorder == null) {
            mMediaRecorder = MediaRecorder()
            mMediaRecorder?.setOnErrorListener(this)
        } else {
            mMediaRecorder?.reset()
        }

        // The camera must be unlocked before setCamera so MediaRecorder can take it over;
        // releaseMediaRecorder locks it again.
        val camera = mRecordPreview.getCamera()
        camera?.unlock()

        mMediaRecorder?.apply {
            try {
                setCamera(camera)
                setAudioSource(MediaRecorder.AudioSource.CAMCORDER)
                setVideoSource(MediaRecorder.VideoSource.CAMERA)
                // The audio and video sources are set before setProfile, because MediaRecorder
                // requires that order.
                var profile: CamcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P)
                profile.fileFormat = MediaRecorder.OutputFormat.MPEG_4
                setProfile(profile)
                // 按摄像头方向旋转.竖屏录制
                setOrientationHint(getOrientationHint())
                // 设置视频录制的最长时间.
                mMediaObject?.let {
                    setMaxDuration(it.mMaxDuration)
                }
                // 设置视频保存路径
                setOutputFile(mMediaObject?.mOutputVideoPath)
                // 使用SurfaceView预览
                setPreviewDisplay(mRecordPreview.getSurfaceHolder().surface);
                // Any exception in this setup releases the recorder and relocks the camera, so
                // start reports false.
                prepare()
            } catch (e: Exception) {
                e.printStackTrace()
                releaseMediaRecorder()
                return false
            }

        }
        return true
    }

    /**
     * 释放视频录制器资源
     */
    private fun releaseMediaRecorder() {
        // The recorder is reset before release, then the camera is locked so the preview owner can
        // use it again.
        mMediaRecorder?.reset()
        mMediaRecorder?.release()
        mMediaRecorder = null
        val camera = mRecordPreview.getCamera()
        camera?.lock()
    }

    /**
     * 删除当前视频文件!
     */
    fun delRecordFile() {
        // Deletes both files of the current media; this does nothing before start has set a media.
        mMediaObject?.mOutputVideoPath?.let {
            val file = File(it)
            file.delete()
        }
        mMediaObject?.mOutputVideoThumbPath?.let {
            val file = File(it)
            file.delete()
        }
    }

    /**
     * 获取拍摄视频的缩略图 thumbPath：缩略图的文件路径 path：视频文件路径
     */
    fun getVideoThumb(path: String, thumbPath: String): Boolean {
        val media = MediaMetadataRetriever()
        // path 本地视屏路径，不能是网络视屏
        media.setDataSource(path)
        // With no time given, the retriever returns a representative frame; a null frame makes the
        // result false.
        val bitmap: Bitmap? = media.frameAtTime
        return bitmap2File(bitmap, thumbPath)
    }

    /**
     * 按指定区域手动对焦
     */
    fun manualFocus(focusAreas: List<Camera.Area>?, cb: Camera.AutoFocusCallback?): Boolean {
        // Returns false without touching the camera when the camera or the areas are null, and
        // also returns false after any exception.
        val camera = mRecordPreview.getCamera()
        if (camera != null && focusAreas != null) {
            try {
                // Any running focus is cancelled first. Areas are only applied when the device
                // reports support for at least one. AUTO is preferred over MACRO; if neither is
                // supported, the mode stays as it was.
                camera.cancelAutoFocus()
                val params = camera.parameters
                if (params.maxNumFocusAreas > 0) {
                    params.focusAreas = focusAreas
                }
                if (params.maxNumMeteringAreas > 0) {
                    params.meteringAreas = focusAreas
                }
                val modes: List<String>? = params.supportedFocusModes
                if (null != modes) {
                    if (modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.focusMode = Camera.Parameters.FOCUS_MODE_AUTO
                    } else if (modes.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
                        // 微距摄影.
                        params.focusMode = Camera.Parameters.FOCUS_MODE_MACRO
                    }
                }
                camera.parameters = params
                camera.autoFocus(cb)
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return false
    }

    // Only resets the recorder and does not release it, so the next prepare reuses the same
    // instance.
    override fun onError(mr: MediaRecorder, what: Int, extra: Int) {
        mMediaRecorder?.reset()
    }

    /**
     * 开始录制视频
     *
     */
    override fun start(media: MediaObject): Boolean {
        mMediaObject = media
        // A failure in either step releases the recorder and leaves isRecording unset, and that
        // flag is what gets returned.
        if (prepareVideoRecorder()) {
            try {
                mMediaRecorder?.start()
                isRecording = true
            } catch (e: Exception) {
                e.printStackTrace()
                releaseMediaRecorder()
            }
        } else {
            releaseMediaRecorder()
        }
        return isRecording
    }

    /**
     * 停止录制视频
     */
    override fun stop() {
        // MediaRecorder.stop can throw, for example when it is called too soon after start;
        // finally still releases the recorder and relocks the camera before the flag is cleared.
        if (isRecording) {
            try {
                mMediaRecorder?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                releaseMediaRecorder()
            }
            isRecording = false
        }
    }

    /**
     * 获取录制方向提示, 后置摄像头为90度, 其他为270度
     */
    private fun getOrientationHint(): Int {
        return if (mRecordPreview.getCameraId() == Camera.CameraInfo.CAMERA_FACING_BACK) 90 else 270
    }
}
