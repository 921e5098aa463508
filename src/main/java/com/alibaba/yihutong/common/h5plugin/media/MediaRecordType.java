/*
 * Collects string constants that name recording and playback actions: starting, stopping,
 * cancelling or fetching a recording, playing, pausing, resuming or ending playback, and querying
 * length or progress.
 */
package com.alibaba.yihutong.common.h5plugin.media;

/**
 * Interface fields are implicitly public, static and final.
 */
public interface MediaRecordType {


    // 开始录音
    String SOUND_RECORDING_START = "startSoundRecording";
    // 获取录音文件
    String SOUND_RECORDING_VOICE = "getSoundRecordingVoice";
    // 停止录音
    String SOUND_RECORDING_STOP = "stopSoundRecording";

    // 取消录音
    String SOUND_RECORDING_CANCEL = "cancelSoundRecording";
    // 播放录音
    String SOUND_PLAY_MUSIC = "playRecording";
    // 恢复播放
    String SOUND_RESUME_MUSIC = "resumePlayRecording";
    // 结束播放
    String SOUND_STOP_MUSIC = "endPlayRecording";
    // 暂停播放
    String SOUND_PAUSE_MUSIC = "pauseRecording";
    // 获取录音长度
    String GET_SOUND_LENGTH = "getRecordingLength";
    // 获取实时录音进度
    String GET_SOUND_PROGRESS = "getRealtimeRecordingProgress";

}
