package com.alibaba.yihutong.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.yihutong.bizcommon.inter.HomeService;
import com.alibaba.yihutong.common.base.StartedApp;
import com.alibaba.yihutong.common.h5plugin.H5PermissionHelper;
import com.alibaba.yihutong.video.record.RecordConfig;
import com.alibaba.yihutong.video.ui.MediaRecordActivity;
import com.alibaba.yihutong.video.ui.PlayerActivity;
import com.alibaba.yihutong.video.ui.PlayerRecordActivity;

import com.mpaas.nebula.adapter.api.H5ActionSender;

import gateway.Gateway;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** "/video/record" records on the camera Robolectric gives and hands the video back after review; "/video/preview" plays one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Activity caller;

    @Before
    public void caller() {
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
    public void pageRecordingOverItsFileSizeLimitIsRefused() throws Exception {
        // The page's JS-APIs answer on the hosts the gateway lists as valid.
        Gateway.start();
        try {
            StartedApp.router().navigation(HomeService.class).refreshValidHosts();
            for (int i = 0; i < 200 && !H5PermissionHelper.checkHostValid("services.gov.mo.example"); i++) {
                Thread.sleep(25);
            }
            shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Bundle page = new Bundle();
            page.putString("url", "https://services.gov.mo.example/s100/");
            StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
            H5ActionSender.Call call = H5ActionSender.send("videoRecord", "{\"maxFileSize\":\"10\"}");
            Intent open = StartedApp.nextStarted();
            ActivityController<MediaRecordActivity> screen = Robolectric.buildActivity(MediaRecordActivity.class, open).setup();
            screen.get().findViewById(R.id.btn_record).performClick();
            Thread.sleep(1100);
            screen.get().findViewById(R.id.btn_record).performClick();
            Intent review = StartedApp.nextStarted();
            // What the camera wrote: 100 bytes, over the page's 10.
            Files.write(new File(review.getStringExtra("path")).toPath(), new byte[100]);
            shadowOf(screen.get()).receiveResult(review, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.getResults().toString(), call.getResults().toString().contains("File size exceeds limit"));
        } finally {
            Gateway.stop();
        }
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
