/*
 * Singleton that keeps one MediaRecorder and the last output path. startRecord sets up mic input
 * as AMR-NB in 3GP, prepares the recorder and starts it. stopRecord must follow a started
 * recording: it stops and releases the recorder, clears it, and returns the saved path.
 */
package com.alibaba.yihutong.common.utils

import android.media.MediaRecorder
import java.io.File
import java.io.IOException

object MogovMediaManager {

    private var mMediaRecorder:MediaRecorder? = null
    private var outputFilePath: String? = null
    @Throws(IOException::class)
    fun startRecord(outputFile:File) {
        if (mMediaRecorder == null) {
            mMediaRecorder = MediaRecorder()
        }
        mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP)
        mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
        mMediaRecorder?.setOutputFile(outputFile.absolutePath)
        // The path is never cleared, so stopRecord returns the most recent file even after the
        // recorder has been released.
        outputFilePath = outputFile.absolutePath
        mMediaRecorder?.prepare()
        mMediaRecorder?.start()
    }
    fun stopRecord(): String? {
        mMediaRecorder?.stop()
        mMediaRecorder?.release()
        mMediaRecorder = null

        return outputFilePath
    }
}
