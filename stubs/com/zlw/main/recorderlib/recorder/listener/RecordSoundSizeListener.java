// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, JitPack only): sound level callback.
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    void onSoundSize(int soundSize);
}
