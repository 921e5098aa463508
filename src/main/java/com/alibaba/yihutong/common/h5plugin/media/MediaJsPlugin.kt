/*
 * Serves the soundRecording H5 action, dispatching on the voiceState of the parsed parameters to
 * record audio with RecordManager, play it back with a Player, and report duration, volume and
 * playback position. Fields carry state between calls. Listeners set in onPrepare keep voiceLevel
 * and mFile current, and stop, cancel, play and length queries read them later. The player and its
 * listener are created on first play and torn down in onRelease. A recording ends on request, or
 * when a timer started with it fires, in which case the result is pushed to the page instead of
 * returned as a callback.
 */
package com.alibaba.yihutong.common.h5plugin.media

import com.zlw.main.recorderlib.RecordManager
import android.media.AudioFormat
import android.media.MediaPlayer
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.yihutong.common.ServiceProvider
import com.alibaba.yihutong.common.events.AppBackgroundEvent
import com.alibaba.yihutong.common.events.AppForegroundEvent
import com.alibaba.yihutong.common.h5plugin.BaseJsPlugin
import com.alibaba.yihutong.common.h5plugin.H5Response
import com.alibaba.yihutong.common.manager.EventManager
import com.alibaba.yihutong.common.manager.callbackToH5
import com.alibaba.yihutong.common.manager.logJsException
import com.alibaba.yihutong.common.manager.parseH5Message
import com.alibaba.yihutong.common.utils.ActivityScheduler
import com.alibaba.yihutong.common.utils.ThreadHelper
import com.alibaba.yihutong.common.utils.convert2Detail
import com.alibaba.yihutong.common.utils.deleteFile
import com.alibaba.yihutong.common.utils.requestXAudioPermission
import com.alipay.mobile.h5container.api.H5BridgeContext
import com.alipay.mobile.h5container.api.H5Event
import com.alipay.mobile.h5container.api.H5EventFilter
import com.alibaba.yihutong.common.AppContextHolder
import com.mpaas.nebula.adapter.api.MPNebula
import com.zlw.main.recorderlib.recorder.RecordConfig
import java.io.File
import java.util.concurrent.TimeUnit
import player.Player
import playback.AndroidPlayer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

class MediaJsPlugin : BaseJsPlugin() {

    companion object {
        private const val TAG = "MediaJsPlugin"

        @JvmStatic
        fun registerMediaPlugin() {
            MPNebula.registerH5Plugin(
                MediaJsPlugin::class.java.name,
                "",
                "page",
                arrayOf(JS_SOUND_RECORDING)
            )
        }

        const val JS_SOUND_RECORDING = "soundRecording"
        const val EVENT_SOUND_PLAYING = "soundPlaying"
        const val EVENT_SOUND_PLAY_STOPPED = "soundPlayStopped"
        const val EVENT_SOUND_PLAY_PAUSE = "soundPlayPause"
        const val EVENT_SOUND_PLAY_FINISHED = "soundPlayFinished"
        const val EVENT_SOUND_PLAY_ERROR = "soundPlayError"
    }

    /**
     * Set by the play, pause, resume and stop handlers; the background observer pauses playback
     * only when this is true.
     */
    private var mIsPlay: Boolean? = false
    private var mIsPause: Boolean? = false
    /**
     * Latest value from the sound size listener set in onPrepare; reported unchanged and 0 until
     * the first report.
     */
    private var voiceLevel = 0
    /**
     * Last file delivered by the record result listener; null until a recording finishes, and used
     * as the fallback source for play and length queries.
     */
    private var mFile: File? = null
    private var mPlay: Player? = null
    private var mPlayerListener: MediaPlayerListener? = null
    /**
     * Auto-stop timer for the current recording; disposed by start, stop, cancel and release so an
     * old timer cannot end a later recording.
     */
    private var mRecordTimer: Disposable? = null

    private fun cancelRecordAudio(h5BridgeContext: H5BridgeContext?, h5Event: H5Event) {
        // Disposing the timer first keeps the auto-stop from firing after a cancel.
        mRecordTimer?.dispose()
        if (!ActivityScheduler.isActivityFinishing(h5Event.activity)) {
            RecordManager.getInstance().stop()
        }
        // Deletion and the reply run 500 ms later, reading whatever mFile holds at that moment as
        // set by the result listener.
        ThreadHelper.postDelayed({
            mFile?.deleteFile()
            callbackToH5(h5BridgeContext, H5Response(true, "recording cancel"))
        }, 500)
    }

    /**
     * Prepares a MediaPlayer synchronously on the calling thread and converts milliseconds to
     * seconds: 2600 ms gives 2.6, which rounds to 3, or truncates to 2 when roundSecond is false.
     * Any exception is logged and yields 0, and the player is released in every case.
     */
    private fun getMediaUrlDuration(recordingUrl: String?, roundSecond: Boolean = true): Long {
        val mediaPlayer = MediaPlayer()
        try {
            mediaPlayer.setDataSource(recordingUrl)
            mediaPlayer.prepare()
            val duration = mediaPlayer.duration.toDouble() / 1000
            return if (roundSecond) Math.round(duration).toLong() else duration.toLong()
        } catch (error: Exception) {
            ServiceProvider.getLoggerService()?.error(TAG, "getMediaUrlDuration error:" + error.message)
            return 0
        } finally {
            mediaPlayer.release()
        }

    }

    private fun pauseSoundPlay(h5BridgeContext: H5BridgeContext?) {
        // The flags change even when no player exists yet.
        mPlay?.pause()
        mIsPause = true
        mIsPlay = false
        callbackToH5(h5BridgeContext, H5Response(true, "pause sound play"))
    }

    private fun permissionPreCheck(h5BridgeContext: H5BridgeContext?, callback: Runnable) {
        // The callback runs only when the bridge activity is a FragmentActivity that is not
        // finishing and the audio permission is granted; denial reports code 403, and in the other
        // cases the page gets no reply.
        h5BridgeContext?.activity?.let {
            if (it is FragmentActivity) {
                if (!it.isFinishing) {
                    requestXAudioPermission(it,
                        {
                            logJsException(h5BridgeContext,
                                "request permission denied",
                                403
                            )
                        }, {
                            callback.run()
                        }
                    )
                }
            }
        }
    }

    private fun playRecordProgress(h5BridgeContext: H5BridgeContext?) {
        // With no player, currPos is null and the page receives the string "null".
        val currPos = mPlay?.currentPosition?.div(1000)
        callbackToH5(h5BridgeContext, H5Response(true, "currentPos", currPos.toString()))
    }

    private fun playSound(
        mediaRecordParam: MediaRecordParam?,
        h5BridgeContext: H5BridgeContext?,
        h5Event: H5Event
    ) {
        val recordingUrl = mediaRecordParam?.recordingUrl
        val playStartTime = mediaRecordParam?.playStartTime

        // The player is created once and reused; the listener is attached once, before any source
        // is set.
        if (mPlay == null) {
            mPlay = AndroidPlayer()
            mPlayerListener = MediaPlayerListener(mPlay)
            mPlay?.addListener(mPlayerListener)
        }

        // Refreshed on every play so listener events reach the bridge of the page that made the
        // latest call.
        mPlayerListener?.h5Bridge = h5Event.h5page?.bridge
        // A non-empty recordingUrl wins over the recorded file. playStartTime is in seconds and is
        // scaled for seek, so 5 becomes 5000.
        if (!TextUtils.isEmpty(recordingUrl)) {
            if (playStartTime != null) {
                mPlay?.seek(recordingUrl, playStartTime * 1000)
            } else {
                mPlay?.setDataSource(recordingUrl)
            }
        } else {
            mFile?.apply {
                if (playStartTime != null) {
                    mPlay?.seek(absolutePath, playStartTime * 1000)
                } else {
                    mPlay?.setDataSource(absolutePath)
                }
            }
        }
        // Flags and the success reply are set whichever source, if any, was used.
        mIsPlay = true
        mIsPause = false
        callbackToH5(h5BridgeContext, H5Response(true, "play sound"))
    }

    private fun recordingLength(
        mediaRecordParam: MediaRecordParam?,
        h5BridgeContext: H5BridgeContext?
    ) {
        val recordingUrl = mediaRecordParam?.recordingUrl
        val recordingPath = mFile?.toURI()?.toString()
        val payload = MediaRecordResponse()

        // The URL is measured when given. Otherwise the recorded file's URI is measured, and code
        // 400 is reported only when both are empty.
        if (TextUtils.isEmpty(recordingUrl)) {
            if (TextUtils.isEmpty(recordingPath)) {
                logJsException(h5BridgeContext, "file is invalid", 400)
                return
            } else {
                payload.recordingLength = getMediaUrlDuration(recordingPath).toString()
            }
        } else {
            payload.recordingLength = getMediaUrlDuration(recordingUrl).toString()
        }
        callbackToH5(h5BridgeContext, H5Response(true, "recordingLength", payload))
    }

    private fun resumeSoundPlay(h5BridgeContext: H5BridgeContext?) {
        mPlay?.resume()
        mIsPause = false
        mIsPlay = true
        callbackToH5(h5BridgeContext, H5Response(true, "resume sound play"))
    }

    private fun startRecordAudio(maxRecordTime: Int, h5Event: H5Event, h5BridgeContext: H5BridgeContext?) {
        "recording start：${System.currentTimeMillis().convert2Detail()}"
        // Sets WAV, mono, 16-bit PCM at 16000 Hz before start so the new recording uses this
        // format.
        RecordManager.getInstance().changeRecordConfig(
            RecordConfig(
                RecordConfig.RecordFormat.WAV,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT,
                16000
            )
        )
        RecordManager.getInstance().start()

        callbackToH5(h5BridgeContext, H5Response(true, "recording start：${System.currentTimeMillis().convert2Detail()}"))
        mRecordTimer?.dispose()
        // Fires one second after the limit, for example 61 s for maxRecordTime 60, then stops on
        // the main thread with isInvokeMethod true.
        mRecordTimer = Observable.timer(
            maxRecordTime + 1L,
            TimeUnit.SECONDS
        )
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                stopRecordAudio(h5Event, h5BridgeContext, true)
            }
    }

    private fun stopRecordAudio(
        h5Event: H5Event,
        h5BridgeContext: H5BridgeContext?,
        isInvokeMethod: Boolean = false
    ) {
        "recording end：${System.currentTimeMillis().convert2Detail()}"
        mRecordTimer?.dispose()
        // RecordManager.stop is skipped while the activity is finishing.
        if (!ActivityScheduler.isActivityFinishing(h5Event.activity)) {
            RecordManager.getInstance().stop()
        }

        ThreadHelper.postDelayed({
            // Built 500 ms after stop, from the mFile value at that moment; the duration uses the
            // file URI and the default rounding.
            val filePath = mFile?.absolutePath.toString()
            val fileUri = mFile?.toURI().toString()
            val payload = MediaRecordResponse(
                getMediaUrlDuration(fileUri).toString(),
                voiceLevel.toString(),
                filePath
            )
            // A timer-driven stop pushes the payload to the page under the soundRecording name; a
            // requested stop answers through the callback.
            if (isInvokeMethod)
                h5Event.h5page?.bridge?.sendDataWarpToWeb(JS_SOUND_RECORDING, JSON.toJSON(payload) as JSONObject, null)
            else
                callbackToH5(h5BridgeContext,
                    H5Response(
                        true,
                        "recording stop:${System.currentTimeMillis().convert2Detail()}",
                        payload
                    )
                )
        }, 500)
    }

    private fun stopSoundPlay(h5BridgeContext: H5BridgeContext?) {
        mPlay?.stop()
        mIsPause = false
        mIsPlay = false
        callbackToH5(h5BridgeContext, H5Response(true, "stop sound play"))
    }

    private fun voiceLevel(h5BridgeContext: H5BridgeContext?) {
        // Only the volume is filled; duration and path stay null.
        val payload = MediaRecordResponse(null, voiceLevel.toString(), null)
        callbackToH5(h5BridgeContext, H5Response(true, "getVoiceLevel", payload))
    }

    override fun abstractInterceptEvent(h5Event: H5Event, h5BridgeContext: H5BridgeContext?): Boolean {
        return false
    }

    override fun abstractHandleEvent(h5Event: H5Event, h5BridgeContext: H5BridgeContext?): Boolean {
        if (h5Event.action == JS_SOUND_RECORDING) {
            // These observers are registered again on every soundRecording call; going to the
            // background pauses playback only if it is playing.
            if (h5Event.activity is FragmentActivity) {
                (h5Event.activity as FragmentActivity).apply {
                    EventManager.observe(this, AppBackgroundEvent::class.java) {
                        if (mIsPlay == true) {
                            pauseSoundPlay(h5BridgeContext)
                        }
                    }
                    EventManager.observe(this, AppForegroundEvent::class.java) {
                        if (mIsPause == true) {
                        }
                    }
                }
            }

            val mediaRecordParam = (parseH5Message(h5Event, h5BridgeContext, MediaRecordParam::class.java))

            // Commands run only while the app context is valid. An unknown or missing voiceState
            // does nothing, yet the action still counts as handled.
            if (ActivityScheduler.isContextValid(AppContextHolder.getContext())) {
                when (mediaRecordParam?.voiceState) {
                    // 开始录制
                    "startSoundRecording" -> {
                        permissionPreCheck(h5BridgeContext, Runnable {
                            startRecordAudio(mediaRecordParam.maxRecordTime, h5Event, h5BridgeContext)
                        })
                    }
                    // 取消录制
                    "cancelSoundRecording" -> {
                        cancelRecordAudio(h5BridgeContext, h5Event)
                    }
                    // 停止录制
                    "stopSoundRecording" -> {
                        stopRecordAudio(h5Event, h5BridgeContext)
                    }
                    // 恢复播放
                    "resumePlayRecording" -> {
                        resumeSoundPlay(h5BridgeContext)
                    }
                    // 结束播放
                    "endPlayRecording" -> {
                        stopSoundPlay(h5BridgeContext)
                    }
                    // 开始播放
                    "playRecording" -> {
                        playSound(mediaRecordParam, h5BridgeContext, h5Event)
                    }
                    // 播放进度
                    "getRealtimeRecordingProgress" -> {
                        playRecordProgress(h5BridgeContext)
                    }
                    // 暂停播放
                    "pauseRecording" -> {
                        pauseSoundPlay(h5BridgeContext)
                    }
                    // 获取音量
                    "getSoundRecordingVoice" -> {
                        voiceLevel(h5BridgeContext)
                    }
                    // 获取录音时长
                    "getRecordingLength" -> {
                        recordingLength(mediaRecordParam, h5BridgeContext)
                    }
                }
            }
            return true
        }
        return false
    }


    override fun onPrepare(h5EventFilter: H5EventFilter?) {
        super.onPrepare(h5EventFilter)

        h5EventFilter?.addAction(JS_SOUND_RECORDING)

        // 音量监听回调
        RecordManager.getInstance().setRecordSoundSizeListener() {
            voiceLevel = it
        }

        // 录制文件监听回调
        RecordManager.getInstance().setRecordResultListener() {
            mFile = it
        }
    }

    override fun onRelease() {
        super.onRelease()
        // Stops playback and detaches the listener before the references are cleared; the timer is
        // disposed so no auto-stop runs after release.
        mPlay?.apply {
            stop()
            removeListener(mPlayerListener)
        }
        mFile = null
        mPlayerListener = null
        mRecordTimer?.dispose()
    }

}
