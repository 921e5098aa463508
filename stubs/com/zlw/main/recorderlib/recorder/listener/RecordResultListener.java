// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib, JitPack only): finished recording callback.
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    void onResult(File result);
}
