/*
 * Playback contract: set a data source path, seek by path and time, pause, resume, stop, query
 * position and register listeners.
 */
package player;

public interface Player {


    void setDataSource(String path);

    void seek(String path, int playTime);


    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    int getCurrentPosition();

    void pause();

    void resume();

    void stop();

}
