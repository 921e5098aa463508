/*
 * Keeps at most one MediaPlayer at a time, in a static field guarded by the class lock, so a new
 * sound cuts off the one before.
 */
package com.alibaba.yihutong.common.camera;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * Plays one sound file from the assets; the player is released when it ends.
 */
public class SoundPlayer {
    private static MediaPlayer player;

    public static synchronized void play(Context context, String assetPath, MediaPlayer.OnCompletionListener listener) {
        stop();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetPath)) {
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mp.setOnCompletionListener(p -> {
                if (listener != null) {
                    listener.onCompletion(p);
                }
                // The caller's listener runs before the release, so it can still use the player.
                p.release();
                synchronized (SoundPlayer.class) {
                    // A later play may already hold a newer player; only the one that finished is
                    // cleared.
                    if (player == p) {
                        player = null;
                    }
                }
            });
            mp.prepare();
            mp.start();
            player = mp;
        } catch (Exception e) {
            // A failure to open or prepare the asset is only logged, and no player is left set.
            e.printStackTrace();
        }
    }

    public static synchronized void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
