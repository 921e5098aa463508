/*
 * Runs the recorder and preview routes end to end under Robolectric. record opens the recorder
 * with a RecordConfig holding only a maximum duration, taps record and sleeps wall time. Each test
 * then taps again or advances the main looper, the recorder starts its review screen, and the
 * review's result is handed back with receiveResult. The page test adds the gateway and a
 * videoRecord JS-API call with a size limit, and the preview test serves a minimal MP4 from a
 * local HTTP server.
 */
package com.alibaba.yihutong.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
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

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** "/video/record" records on the camera Robolectric gives and hands the video back after review; "/video/preview" plays one. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * A plain activity built anew before each test; its context builds RecordConfig and its
     * application takes the granted permissions.
     */
    private Activity caller;

    @Before
    public void caller() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void recordingIsReviewedAndHandedBack() throws Exception {
        // A 16000 ms limit, far above the 1200 ms of recording, so only the tap below stops it.
        ActivityController<MediaRecordActivity> screen = record(16000, 1200);
        // A second tap on the same button stops the recording that record started.
        screen.get().findViewById(R.id.btn_record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent review = StartedApp.nextStarted();
        assertEquals(PlayerRecordActivity.class.getName(), review.getComponent().getClassName());
        String path = review.getStringExtra("path");

        // The review plays the file the camera wrote and hands back its length.
        PlayerRecordActivity player = Robolectric.buildActivity(PlayerRecordActivity.class, review).setup().get();
        player.findViewById(R.id.btnConfirm).performClick();
        // Robolectric does not carry results between activities by itself, so the player's result
        // is handed to the recorder as the answer to the review intent.
        shadowOf(screen.get()).receiveResult(review, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        assertTrue(screen.get().isFinishing());
        Intent result = shadowOf(screen.get()).getResultIntent();
        assertEquals(path, RecordConfig.Companion.obtainVideoPath(result));
        int duration = RecordConfig.Companion.obtainVideoDuration(result);
        // The lower bound is the 1200 ms slept and the upper one allows for wall-clock slack; a
        // failure reports the duration.
        assertTrue(String.valueOf(duration), duration >= 1200 && duration < 5000);
        assertEquals(shadowOf(player).getResultIntent().getIntExtra("duration", 0), duration);
    }

    @Test
    public void recordingStopsAtItsLimit() throws Exception {
        // A 1500 ms limit with 1600 ms of wall time slept in record, and nothing taps afterwards.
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
            // Asks the home service to refresh its valid hosts from the gateway; the loop below
            // waits for that to land.
            StartedApp.router().navigation(HomeService.class).refreshValidHosts();
            // Up to 200 polls of 25 ms, about 5 s; if the host never turns valid the loop just
            // ends and the result assertion fails instead.
            for (int i = 0; i < 200 && !H5PermissionHelper.checkHostValid("services.gov.mo.example"); i++) {
                Thread.sleep(25);
            }
            shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
            Bundle page = new Bundle();
            page.putString("url", "https://services.gov.mo.example/s100/");
            StartedApp.open(StartedApp.router().build("/web/page").withBundle("web_bundle", page));
            H5ActionSender.Call call = H5ActionSender.send("videoRecord", "{\"maxFileSize\":\"10\"}");
            Intent open = StartedApp.nextStarted();
            // Built from the intent the page started, so the recorder carries the page's config
            // and its size limit.
            ActivityController<MediaRecordActivity> screen = Robolectric.buildActivity(MediaRecordActivity.class, open).setup();
            screen.get().findViewById(R.id.btn_record).performClick();
            // 1100 ms of wall time, well over the 300 ms that tooShortRecordingIsDropped sees
            // refused.
            Thread.sleep(1100);
            screen.get().findViewById(R.id.btn_record).performClick();
            Intent review = StartedApp.nextStarted();
            // What the camera wrote: 100 bytes, over the page's 10.
            Files.write(new File(review.getStringExtra("path")).toPath(), new byte[100]);
            // The review answers OK with no extras, so the file overwritten above is what the size
            // check meets.
            shadowOf(screen.get()).receiveResult(review, Activity.RESULT_OK, new Intent());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(call.getResults().toString(), call.getResults().toString().contains("File size exceeds limit"));
        } finally {
            // In finally, so a failed assertion does not leave the gateway running into later
            // tests.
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
        // A web server with a video of 7.5 s: its mvhd in version 1 (64-bit times), timescale 600.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream mp4 = new DataOutputStream(bytes);
        mp4.writeInt(16);
        mp4.writeBytes("ftypisom");
        mp4.writeInt(0);
        // moov is 128 bytes: its own 8-byte header, mvhd's 8-byte header and mvhd's 112-byte body.
        mp4.writeInt(8 + 8 + 112);
        mp4.writeBytes("moov");
        mp4.writeInt(8 + 112);
        mp4.writeBytes("mvhd");
        // Version 1 in the top byte and zero flags; version 1 is what makes the times 64-bit.
        mp4.writeInt(1 << 24);
        mp4.writeLong(0);
        mp4.writeLong(0);
        mp4.writeInt(600);
        // 4500 units at 600 per second is 7.5 s, which the player reports as 7500 ms.
        mp4.writeLong(4500);
        // The rest of the body is zeroed: 4 + 8 + 8 + 4 + 8 + 80 makes the 112 declared.
        mp4.write(new byte[80]);
        // Port 0 lets the system pick a free loopback port, which is read back below for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only this path is served; missing.mp4 matches no context, so the server answers 404.
        server.createContext("/v/guide.mp4", exchange -> {
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        server.start();
        String site = "http://127.0.0.1:" + server.getAddress().getPort() + "/v/";
        try {
            Activity player = StartedApp.open(StartedApp.router().build("/video/preview")
                    .withString("url", site + "guide.mp4").withString("title", "Guide")).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(player instanceof PlayerActivity);
            assertEquals("Guide", ((TextView) player.findViewById(R.id.tv_player_title)).getText().toString());
            assertEquals(View.GONE, player.findViewById(R.id.player_status).getVisibility());
            // The player is read from the activity's private field to check the duration it
            // parsed.
            Field playing = PlayerActivity.class.getDeclaredField("player");
            playing.setAccessible(true);
            assertEquals(7500, ((MediaPlayer) playing.get(player)).getDuration());

            Activity broken = StartedApp.open(StartedApp.router().build("/video/preview")
                    .withString("url", site + "missing.mp4")).get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, broken.findViewById(R.id.player_status).getVisibility());
        } finally {
            server.stop(0);
        }
    }

    /** Opens the recorder as the H5 videoRecord call does (with its limit), and records for the given time. */
    private ActivityController<MediaRecordActivity> record(int limit, long millis) throws Exception {
        RecordConfig config = new RecordConfig.Builder(caller).setMaxDuration(limit).build();
        ActivityController<MediaRecordActivity> screen = StartedApp.open(
                StartedApp.router().build("/video/record").withParcelable(RecordConfig.KEY_RECORD_CONFIG, config));
        screen.get().findViewById(R.id.btn_record).performClick();
        // Wall-clock sleep while recording; the recorder is returned still running, and stopping
        // it is left to the test.
        Thread.sleep(millis);
        return screen;
    }
}
