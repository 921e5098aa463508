/*
 * Plays one source at a time on Android's MediaPlayer and reports each stage through
 * AbstractPlayer's notify methods. Every setDataSource or seek discards the current MediaPlayer
 * and builds a fresh one, so a released player's listeners never fire again. The prepared flag
 * guards pause, resume, position and stop, which are ignored until asynchronous preparation has
 * finished. An error, whether thrown during setup or reported later by the player, also releases
 * it.
 */
package playback;

import android.media.MediaPlayer;

import java.io.IOException;

import player.AbstractPlayer;

/**
 * Player on android.media.MediaPlayer: each setDataSource/seek releases the previous source and
 * prepares the new one asynchronously, then starts playing (from playTime ms for seek).
 */
public class AndroidPlayer extends AbstractPlayer {

    /**
     * Replaced on every seek, and null after release, an error or stop.
     */
    private MediaPlayer mediaPlayer;
    private String path;
    /**
     * True only between onPrepared and the next release; calling these MediaPlayer methods before
     * preparation would be an illegal-state call.
     */
    private boolean prepared;

    @Override
    public void setDataSource(String path) {
        seek(path, 0);
    }

    @Override
    public void seek(final String path, final int playTime) {
        // Releasing first keeps a single native player alive and stops the old source from calling
        // back.
        release();
        this.path = path;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                notifyPrepared(path);
                // A start time of 0 plays from the beginning without a seek; 30000 jumps to 30 s
                // before start.
                if (playTime > 0) {
                    mp.seekTo(playTime);
                }
                mp.start();
                notifyPlay(path);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                notifyComplete(path);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                notifyError(path, what, extra);
                release();
                // Returning true marks the error as handled, so MediaPlayer does not follow it
                // with onCompletion.
                return true;
            }
        });
        notifyPreparing(path);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            notifyError(path, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            release();
        }
    }

    @Override
    public int getCurrentPosition() {
        // Gives 0 while preparing and after release.
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyPause(path);
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyPlay(path);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            // stop is only valid after preparation, so an unprepared player is released directly.
            if (prepared) {
                mediaPlayer.stop();
            }
            release();
            // notifyStopped is sent only when there was a player to stop.
            notifyStopped(path);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared even when there was no player, so the next player starts out unprepared.
        prepared = false;
    }
}
