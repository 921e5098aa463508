/*
 * Runs device-bound plugin actions from the web page, with Robolectric's shadows and the helpers
 * Phone and SceneCamera in place of hardware. Every test starts with the device permissions
 * granted, sends an action, and checks the answer, the activity started or the file written.
 * Actions answered later from a background thread use answer(), which polls the call. Actions that
 * open a screen are followed by nextStarted() and building that activity so its setup runs. The
 * Gateway is started only by the download tests and stopped in their finally blocks.
 */
package com.alibaba.yihutong.common.h5plugin;

import static com.alibaba.yihutong.common.base.StartedApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.account.ui.activity.FilePreviewActivity;
import com.alibaba.yihutong.common.base.Phone;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.choosefile.TransitionActivity;
import com.alibaba.yihutong.common.h5plugin.scancode.CustomScanActivity;
import com.alibaba.yihutong.common.h5plugin.shortcut.CancelScanJsPlugin;
import com.alibaba.yihutong.video.ui.PlayerActivity;
import com.mpaas.nebula.adapter.api.H5ActionSender;
import com.talroro.camera.SceneCamera;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import gateway.Gateway;

/** Device work (camera, scanner, calendar, microphone, location, files, video): what Robolectric gives stands in. */
public class H5DevicePluginsTest extends AppPageTest {

    /**
     * JUnit runs this after the base class's openPage. aPermissionIsDeniedUntilAllowed undoes the
     * camera grant for itself.
     */
    @Before
    public void grantDevicePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void takePictureAnswersThePhotoTheCameraSaved() throws Exception {
        // The call is kept because takePicture answers only after the picker screen gets the
        // camera's result.
        H5ActionSender.Call call = H5ActionSender.send("takePicture", "{}");
        // The started intent must carry takePicture as its action extra before TransitionActivity
        // is built from it.
        Intent started = nextStarted();
        assertEquals("takePicture", started.getStringExtra("action"));
        TransitionActivity picker = Robolectric.buildActivity(TransitionActivity.class, started).setup().get();
        Phone.answer(picker, shadowOf(picker).getNextStartedActivityForResult().intent);  // the camera app writes the photo
        JSONObject data = JSONObject.parseObject(answer(call)).getJSONObject("data");
        // The answer's data.fileName must be camera_ followed by digits and .jpg, and the picker
        // must finish after handing the photo on.
        assertTrue(data.getString("fileName").matches("camera_\\d+\\.jpg"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void scanCodeOpensTheScannerAndALeftScanAnswersNothing() throws Exception {
        H5ActionSender.Call call = H5ActionSender.send("scanCode", "{}");
        Intent started = nextStarted();
        assertEquals(CustomScanActivity.class.getName(), started.getComponent().getClassName());
        // Once the scanner finishes with nothing scanned, the call must hold no answers at all,
        // not even an error.
        Robolectric.buildActivity(CustomScanActivity.class, started).setup().get().finish();  // nothing in front of the camera
        idle();
        assertTrue(call.getResults().isEmpty());
    }

    @Test
    public void scanCodeAnswersTheQrCodeInFrontOfTheCamera() throws Exception {
        // Set before the scanner opens, so its camera frames show this QR content.
        SceneCamera.show("https://m.mo.gov.mo/pay?order=42");
        H5ActionSender.Call call = H5ActionSender.send("scanCode", "{}");
        // Building the scanner from the started intent runs its setup; answer() then waits for the
        // decoded text in data.
        Robolectric.buildActivity(CustomScanActivity.class, nextStarted()).setup();
        assertEquals("https://m.mo.gov.mo/pay?order=42", JSONObject.parseObject(answer(call)).getString("data"));
    }

    @Test
    public void calendarReportsItsPermission() throws Exception {
        // The calendar permissions granted before each test make the permission check answer
        // authorized.
        assertEquals("authorized", send("calendarEvents", "{\"type\":\"checkPermissions\"}").getString("data"));
    }

    @Test
    public void appPermissionChecksTheGrantedOnes() throws Exception {
        // Camera and calendar are both granted in setup, so the check answers success.
        assertTrue(send("checkPermission", "{\"permissions\":[\"camera\",\"calendar\"]}").getBoolean("success"));
    }

    @Test
    public void aPermissionIsDeniedUntilAllowed() throws Exception {
        // Denying the camera after setup's grant makes the same check answer success false.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertFalse(send("checkPermission", "{\"permissions\":[\"camera\"]}").getBoolean("success"));
    }

    @Test
    public void calendarSavesAnEventOnThePhonesCalendar() throws Exception {
        // saveEvent answers the new event's id as data, which findEventById takes as calendarId.
        // Its data is a JSON string whose title must be Renewal.
        String id = send("calendarEvents", "{\"type\":\"saveEvent\",\"title\":\"Renewal\","
                + "\"details\":{\"startDate\":\"2027-01-05T09:00:00.000Z\"}}").getString("data");
        assertEquals("Renewal", JSONObject.parseObject(send("calendarEvents",
                "{\"type\":\"findEventById\",\"calendarId\":\"" + id + "\"}").getString("data")).getString("title"));
    }

    @Test
    public void aRecordingsLengthIsReadFromItsFile() throws Exception {
        // Without recordingUrl the action must answer code 400.
        assertEquals(400, (int) send("soundRecording", "{\"voiceState\":\"getRecordingLength\"}").getInteger("code"));
        File wav = new File(RuntimeEnvironment.getApplication().getCacheDir(), "two-seconds.wav");
        // The buffer holds a 44-byte WAV header plus 64000 data bytes. At 16000 samples a second,
        // one channel and 2 bytes a sample, the byte rate is 32000, so the data lasts 64000 /
        // 32000 = 2 seconds.
        ByteBuffer file = ByteBuffer.allocate(44 + 64000).order(ByteOrder.LITTLE_ENDIAN);  // 16 kHz mono 16-bit
        // The header fields are written in order, all little-endian: RIFF with size 36 + data
        // size, WAVEfmt tag, fmt chunk size 16, PCM format 1, one channel, sample rate, byte rate,
        // block align 2, 16 bits, then the data chunk and its size.
        file.put("RIFF".getBytes()).putInt(36 + 64000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(16000).putInt(32000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(64000);
        Files.write(wav.toPath(), file.array());
        // The file is passed as a file: URI, and recordingLength must come back as the string 2.
        assertEquals("2", send("soundRecording", "{\"voiceState\":\"getRecordingLength\",\"recordingUrl\":\""
                + wav.toURI() + "\"}").getJSONObject("data").getString("recordingLength"));
    }

    @Test
    public void mediaCancelsARecording() throws Exception {
        assertEquals("recording cancel", send("soundRecording", "{\"voiceState\":\"cancelSoundRecording\"}").getString("message"));
    }

    @Test
    public void judgeFileFindsNoneDownloaded() throws Exception {
        assertEquals(Boolean.FALSE, send("judgeFileIsDownloaded", "{\"fileNameArr\":[\"a.pdf\"]}").getJSONObject("data").getBoolean("a.pdf"));
    }

    @Test
    public void downloadByTypeSavesTheFileAtTheUrl() throws Exception {
        // The returned base address is joined directly with file/api/v2/download, and the answer's
        // data must be the path of a saved file.
        String gateway = Gateway.start();
        try {
            JSONObject answer = send("downloadFileByType", "{\"downloadType\":\"url\",\"fileName\":\"guide.png\","
                    + "\"downloadUrl\":\"" + gateway + "file/api/v2/download?fileId=start/guide-1.png\"}");
            assertTrue(new File(answer.getString("data")).isFile());
        } finally {
            Gateway.stop();
        }
    }

    @Test
    public void openFileSavesAScreenshot() throws Exception {
        // screenShot answers the path of the image it wrote, and that path must exist.
        assertTrue(new File(send("screenShot", "{}").getString("data")).exists());
    }

    @Test
    public void videoPreviewOpensThePlayer() throws Exception {
        // The player must be started with the video address in its url extra.
        H5ActionSender.send("previewVideo", "{\"url\":\"https://m.mo.gov.mo/a.mp4\"}");
        Intent player = nextStarted();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("https://m.mo.gov.mo/a.mp4", player.getStringExtra("url"));
    }

    @Test
    public void locationAnswersTheFixOfTheEnabledProvider() throws Exception {
        // GPS is enabled, network is not.
        H5ActionSender.Call call = H5ActionSender.send("getAppLocation", "{}");
        idle();
        System.gc();  // the fix comes later: the plugin keeps the page's bridge context only weakly
        // Phone.locate delivers a fix for the page's activity. Idling afterwards runs the plugin's
        // answer on the main looper, so data then holds Phone.LATITUDE and Phone.LONGITUDE as
        // strings.
        Phone.locate(page.get());
        idle();
        JSONObject data = JSONObject.parseObject(call.getResult()).getJSONObject("data");
        assertEquals(String.valueOf(Phone.LATITUDE), data.getString("latitude"));
        assertEquals(String.valueOf(Phone.LONGITUDE), data.getString("longitude"));
    }

    /** The first answer of an action whose plugin answers later (from a background thread). */
    static String answer(H5ActionSender.Call call) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep, about five seconds. It returns null
        // rather than failing when no answer came, leaving the check to the caller.
        for (int i = 0; i < 250 && call.getResult() == null; i++) {
            idle();
            Thread.sleep(20);
        }
        return call.getResult();
    }

    @Test
    public void cancelScanRemovesThePendingScanCallbacksWithoutAnError() {
        // A one-element array lets the lambda record that it ran.
        boolean[] ran = {false};
        Runnable pending = () -> ran[0] = true;
        // The runnable is listed in CancelScanJsPlugin.runnableList and posted on its handler one
        // second out, as a pending scan callback would be.
        CancelScanJsPlugin.runnableList.add(pending);
        CancelScanJsPlugin.handler.postDelayed(pending, 1000);
        H5ActionSender.Call call = H5ActionSender.send("scanCodeReceived", "{}");
        // Taken off the static list only after the action has been sent, so later tests start with
        // the list clean.
        CancelScanJsPlugin.runnableList.remove(pending);
        // Advancing the main clock two seconds passes the one-second delay, so the runnable would
        // run if scanCodeReceived had left it posted. The action must also answer nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ran[0]);
        assertTrue(call.getResults().isEmpty());
    }

    @Test
    public void grantPermissionGrantsWhatIsAlreadyAllowed() throws Exception {
        // Camera and audio were granted in setup, so grantPermission must report grant success.
        assertEquals("grant success", send("grantPermission", "{\"permissions\":[\"camera\",\"audio\"]}").getString("message"));
    }

    @Test
    public void fileActionsOpenTheViewerTheFolderAndThePreview() throws Exception {
        assertTrue(send("openFile", "{\"fileUrl\":\"https://m.mo.gov.mo/a.pdf\",\"contentType\":\"application/pdf\"}").getBoolean("success"));
        // openFile must start an ACTION_VIEW intent with the file URL as its data and contentType
        // as its type.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals("https://m.mo.gov.mo/a.pdf", view.getDataString());

        assertTrue(send("openFolder", "{}").getBoolean("success"));
        Intent folder = nextStarted();
        // openFolder must open the document picker with an initial URI ending in primary:Download.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, folder.getAction());
        assertTrue(folder.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI).toString().endsWith("primary:Download"));

        assertTrue(send("previewFile", "{\"url\":\"https://m.mo.gov.mo/b.pdf\",\"fileName\":\"b.pdf\"}").getBoolean("success"));
        // previewFile must start FilePreviewActivity, passing url as pdfUrl and fileName
        // unchanged.
        Intent preview = nextStarted();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("https://m.mo.gov.mo/b.pdf", preview.getStringExtra("pdfUrl"));
        assertEquals("b.pdf", preview.getStringExtra("fileName"));
    }

    @Test
    public void downloadFileCommonSavesTheAppsArchive() throws Exception {
        Gateway.start();
        try {
            // As a page sends it: the flags it leaves out keep the model's defaults.
            H5ActionSender.send("downloadFileCommon", "{\"appId\":\"P-0002\",\"fileCode\":\"archives/P-0002/tax-2023.txt\"}");
            // Expected in the app's public folder, named by the last path segment of fileCode.
            File saved = new File(PathManager.getAppPublicDir(), "tax-2023.txt");
            // The file shows before its bytes are written: wait for its content.
            waitFor(() -> {
                try {
                    return new String(Files.readAllBytes(saved.toPath())).startsWith("Tax statement 2023");
                } catch (IOException e) {
                    return false;
                }
            });
        } finally {
            Gateway.stop();
        }
    }
}
