package player;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Player on android.media.MediaPlayer: one source at a time, events through AbstractPlayer.
 */
public class AndroidPlayer extends AbstractPlayer {

    private MediaPlayer mediaPlayer;
    private String path;

    @Override
    public void setDataSource(String path) {
        seek(path, 0);
    }

    @Override
    public void seek(final String path, final int playTime) {
        release();
        this.path = path;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            notifyPrepared(path);
            if (playTime > 0) {
                mp.seekTo(playTime);
            }
            mp.start();
            notifyPlay(path);
        });
        mediaPlayer.setOnCompletionListener(mp -> notifyComplete(path));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            notifyError(path, what, extra);
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            notifyPreparing(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            notifyError(path, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public int getCurrentPosition() {
        try {
            return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyPause(path);
        }
    }

    @Override
    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            notifyPlay(path);
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            release();
            notifyStopped(path);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
