/*
 * Receives playback lifecycle events, each tagged with the media path; errors also carry a code
 * and an extra value.
 */
package player;

public interface PlayerListener {

    void onComplete(String path);

    void onError(String path, int code, int extra);

    void onPause(String path);

    void onPlay(String path);

    void onPrepared(String path);

    void onPreparing(String path);

    void onStopped(String path);

}
