package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.yihutong.common.h5plugin.choosefile.TransitionActivity;
import com.alibaba.yihutong.common.h5plugin.scancode.CustomScanActivity;
import com.alibaba.yihutong.video.ui.PlayerActivity;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Device work (camera, scanner, calendar, microphone, location, files, video): what Robolectric gives stands in. */
public class H5DevicePluginsTest extends AppPageTest {

    @Before
    public void grantDevicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void chooseFileOpensThePickerForAPhoto() throws Exception {
        H5ActionSender.send("takePicture", "{}");
        Intent picker = nextStarted();
        assertEquals(TransitionActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("takePicture", picker.getStringExtra("action"));
    }

    @Test
    public void scanCodeOpensTheScanner() throws Exception {
        H5ActionSender.send("scanCode", "{}");
        assertEquals(CustomScanActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void calendarReportsItsPermission() throws Exception {
        assertEquals("authorized", send("calendarEvents", "{\"type\":\"checkPermissions\"}").getString("data"));
    }

    @Test
    public void appPermissionChecksTheGrantedOnes() throws Exception {
        assertTrue(send("checkPermission", "{\"permissions\":[\"camera\",\"calendar\"]}").getBoolean("success"));
    }

    @Test
    public void mediaCancelsARecording() throws Exception {
        assertEquals("recording cancel", send("soundRecording", "{\"voiceState\":\"cancelSoundRecording\"}").getString("message"));
    }

    @Test
    public void judgeFileFindsNoneDownloaded() throws Exception {
        assertEquals(0, send("judgeFileIsDownloaded", "{\"fileNames\":[\"a.pdf\"]}").getJSONObject("data").size());
    }

    @Test
    public void openFileSavesAScreenshot() throws Exception {
        assertTrue(new File(send("screenShot", "{}").getString("data")).exists());
    }

    @Test
    public void videoPreviewOpensThePlayer() throws Exception {
        H5ActionSender.send("previewVideo", "{\"url\":\"https://m.mo.gov.mo/a.mp4\"}");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://m.mo.gov.mo/a.mp4", player.getStringExtra("url"));
    }

    @Test
    public void cancelScanReportsNothingToCancel() throws Exception {
        assertEquals(400, (int) send("scanCodeReceived", "{}").getInteger("code"));
    }
}
