package com.alibaba.yihutong.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.video.record.RecordConfig;
import com.alibaba.yihutong.video.ui.MediaRecordActivity;
import com.alibaba.yihutong.video.ui.PlayerActivity;
import com.alibaba.yihutong.video.ui.PlayerRecordActivity;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** "/video/record" records on the camera Robolectric gives and hands the video back after review; "/video/preview" plays one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Activity caller;

    @Before
    public void camera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                16000, CamcorderProfile.QUALITY_720P, 2, 2, 4000000, 30, 1280, 720, 3, 96000, 44100, 1));
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void recordingIsReviewedAndHandedBack() throws Exception {
        ActivityController<MediaRecordActivity> screen = record(16000, 1200);
        screen.get().findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = StartedApp.nextStarted();
        assertEquals(PlayerRecordActivity.class.getName(), review.getComponent().getClassName());
        String path = review.getStringExtra("path");

        shadowOf(screen.get()).receiveResult(review, Activity.RESULT_OK, new Intent());
        assertTrue(screen.get().isFinishing());
        Intent result = shadowOf(screen.get()).getResultIntent();
        assertEquals(path, RecordConfig.Companion.obtainVideoPath(result));
        int duration = RecordConfig.Companion.obtainVideoDuration(result);
        assertTrue(String.valueOf(duration), duration >= 1200 && duration < 5000);
    }

    @Test
    public void recordingStopsAtItsLimit() throws Exception {
        record(1500, 1600);
        // no tap: the limit stops it and the review opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(PlayerRecordActivity.class.getName(), StartedApp.nextStarted().getComponent().getClassName());
    }

    @Test
    public void tooShortRecordingIsDropped() throws Exception {
        ActivityController<MediaRecordActivity> screen = record(16000, 300);
        screen.get().findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("The recording is too short", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
        assertFalse(screen.get().isFinishing());
    }

    @Test
    public void previewPlaysTheVideoOrOffersRetry() throws Exception {
        String url = "https://services.gov.mo.example/v/guide.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 0));
        Activity player = StartedApp.open(StartedApp.router().build("/video/preview")
                .withString("url", url).withString("title", "Guide")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player instanceof PlayerActivity);
        assertEquals("Guide", ((TextView) player.findViewById(R.id.tv_player_title)).getText().toString());
        assertEquals(View.GONE, player.findViewById(R.id.player_status).getVisibility());

        Activity broken = StartedApp.open(StartedApp.router().build("/video/preview")
                .withString("url", "https://services.gov.mo.example/v/missing.mp4")).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, broken.findViewById(R.id.player_status).getVisibility());
    }

    /** Opens the recorder as the H5 videoRecord call does (with its limit), and records for the given time. */
    private ActivityController<MediaRecordActivity> record(int limit, long millis) throws Exception {
        RecordConfig config = new RecordConfig.Builder(caller).setMaxDuration(limit).build();
        ActivityController<MediaRecordActivity> screen = StartedApp.open(
                StartedApp.router().build("/video/record").withParcelable(RecordConfig.KEY_RECORD_CONFIG, config));
        screen.get().findViewById(R.id.btn_record).performClick();
        Thread.sleep(millis);
        return screen;
    }
}
