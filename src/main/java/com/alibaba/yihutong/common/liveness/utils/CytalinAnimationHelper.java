/*
 * The constructor starts a TextToSpeech engine only when the helper is not muted. The engine
 * counts as ready once its init callback reports success, and until then showHint stays silent.
 * When the context is a LifecycleOwner, its onDestroy shuts the engine down through release. After
 * release, ready is false, so later hints are dropped.
 */
package com.alibaba.yihutong.common.liveness.utils;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

/**
 * Speaks the liveness hints aloud through the system text-to-speech engine, unless muted. The engine
 * is shut down with the screen that made the helper.
 */
public class CytalinAnimationHelper {
    private final boolean muted;
    private TextToSpeech tts;
    private boolean ready;

    public CytalinAnimationHelper(Context context, boolean muted) {
        this.muted = muted;
        if (!muted) {
            // The application context keeps the engine from holding the screen itself. If
            // initialisation fails, ready stays false and every showHint does nothing.
            tts = new TextToSpeech(context.getApplicationContext(), status -> ready = status == TextToSpeech.SUCCESS);
            if (context instanceof LifecycleOwner) {
                ((LifecycleOwner) context).getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onDestroy(@NonNull LifecycleOwner owner) {
                        release();
                    }
                });
            }
        }
    }

    /** Speaks the text, cutting off the hint before it; nothing until the engine is ready. */
    public void showHint(String text) {
        if (!muted && ready && text != null) {
            // QUEUE_FLUSH drops whatever is still queued or playing, so only the newest hint is
            // heard.
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "hint");
        }
    }

    private void release() {
        if (tts != null) {
            tts.shutdown();
            tts = null;
            // Clearing ready makes later showHint calls return before they touch the null engine.
            ready = false;
        }
    }
}
