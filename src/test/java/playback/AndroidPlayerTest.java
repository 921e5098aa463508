/*
 * Robolectric test of AndroidPlayer's listener events and playback position over a seek, pause,
 * resume and stop, with ShadowMediaPlayer standing in for the media engine.
 */
package playback;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import player.PlayerListener;

/** The H5 sound player (MediaJsPlugin's AndroidPlayer): plays a file from a start time, pauses, resumes, stops. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidPlayerTest {

    @Test
    public void playsFromTheStartTimeAndReportsEachStep() {
        String path = "/sdcard/record.wav";
        // Registers a 10,000 ms file with no preparation delay for this path, so the shadow player
        // can prepare it and the 5000 ms start lies inside it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        final List<String> events = new ArrayList<>();
        AndroidPlayer player = new AndroidPlayer();
        player.addListener(new PlayerListener() {
            public void onComplete(String p) { events.add("complete"); }
            public void onError(String p, int code, int extra) { events.add("error"); }
            public void onPause(String p) { events.add("pause"); }
            public void onPlay(String p) { events.add("play"); }
            public void onPrepared(String p) { events.add("prepared"); }
            public void onPreparing(String p) { events.add("preparing"); }
            public void onStopped(String p) { events.add("stopped"); }
        });

        // seek both loads the file and starts playing at 5000 ms, as the preparing, prepared and
        // play events show.
        player.seek(path, 5000);
        // Runs the preparation and the callbacks queued on the main looper before the position is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(5000, player.getCurrentPosition());
        player.pause();
        player.resume();
        player.stop();
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("preparing", "prepared", "play", "pause", "play", "stopped"), events);
        // After stop the position reads 0, not the 5000 it reached before.
        assertEquals(0, player.getCurrentPosition());
    }
}
