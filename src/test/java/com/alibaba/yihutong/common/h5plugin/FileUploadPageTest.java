/*
 * Drives upload actions from the app's web page against the Gateway file server. Tests log in
 * through the page to get a bearer token, then send selectFileUpload, takePhotoUpload or
 * selectPhotoUpload with an uploadUrl built from the Gateway.FILE_URL_KEY property, and read the
 * plugin's answer. The picker tests keep the pending call and the TransitionActivity in fields.
 * openPicker fills them so the test can hand the camera or album intent to Phone.answer before
 * answerOf waits. After each test the session is cleared and the gateway stopped, since both
 * outlive a single test.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.base.Phone;
import com.alibaba.yihutong.common.file.PathManager;
import com.alibaba.yihutong.common.h5plugin.choosefile.ChooseFileJsPlugin;
import com.alibaba.yihutong.common.h5plugin.choosefile.TransitionActivity;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import gateway.Gateway;

/**
 * A page's file uploads (through FileTransferManager) to the gateway's file server: a local file (selectFileUpload), a
 * photo from the camera (takePhotoUpload) or the album (selectPhotoUpload) through the picker screen, and a cancel.
 */
public class FileUploadPageTest extends AppPageTest {

    @After
    public void logOutAndStopGateway() throws Exception {
        // Sent while the page is still open: JUnit runs this subclass After method before the base
        // class's closePage. It is sent even in tests that never logged in.
        send("clearToken", "{}");
        Gateway.stop();
    }

    private static JSONObject params(String uploadUrl, String token) {
        JSONObject params = new JSONObject();
        params.put("uploadUrl", uploadUrl);
        // With a null token no headers key is added, which is how the session-less test gets a
        // 401. Otherwise the Authorization header reads Bearer followed by the token.
        if (token != null) params.put("headers", JSON.parseObject("{\"Authorization\":\"Bearer " + token + "\"}"));
        return params;
    }

    private static JSONObject upload(String token) throws Exception {
        return send("selectFileUpload", withLocalFile(params(System.getProperty(Gateway.FILE_URL_KEY) + "/api/v2/upload", token)));
    }

    /**
     * Writes the text receipt 7 to a fixed cache file, overwriting any earlier one, and adds its
     * path as localFilePath. The download test compares the saved file against this content.
     */
    private static String withLocalFile(JSONObject params) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt-7.txt");
        Files.write(local.toPath(), "receipt 7".getBytes(StandardCharsets.UTF_8));
        params.put("localFilePath", local.getPath());
        return params.toJSONString();
    }

    /**
     * Starts the gateway before logging in, so every test that uses this relies on the After step
     * to stop it.
     */
    private static String logInForToken() throws Exception {
        Gateway.start();
        send("login", "{\"loginName\":\"chan.taiman\",\"password\":\"Passw0rd!\"}");
        // The token is read from the data.authToken field of getToken's answer once the login has
        // gone through.
        return send("getToken", "{}").getJSONObject("data").getString("authToken");
    }

    /** The answer of a call sent earlier, once its plugin gives it. */
    private static JSONObject answerOf(H5ActionSender.Call call) throws InterruptedException {
        // Same polling as send(), about five seconds, but for a call sent earlier. This lets the
        // test work the picker screen between sending and waiting.
        for (int i = 0; i < 250 && call.getResult() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));  // the main clock follows the wait
            if (call.getResult() == null) Thread.sleep(20);
        }
        assertNotNull("no answer", call.getResult());
        return JSON.parseObject(call.getResult());
    }

    /**
     * Set by openPicker and read by the photo tests after Phone.answer; both stay null in tests
     * that do not open the picker.
     */
    private H5ActionSender.Call call;
    private Activity picker;

    /** Sends action; the picker screen it opens asks for the camera or the album (the intent returned). */
    private Intent openPicker(String action, String token) throws Exception {
        call = H5ActionSender.send(action, params(System.getProperty(Gateway.FILE_URL_KEY) + "/api/v2/upload", token).toJSONString());
        // The action's plugin starts TransitionActivity. Building the activity from that intent
        // runs its setup, which starts the camera or album intent read next.
        picker = Robolectric.buildActivity(TransitionActivity.class, nextStarted()).setup().get();
        return shadowOf(picker).getNextStartedActivity();
    }

    private static void assertUploadedForChanTaiman(JSONObject answer) {
        assertTrue(answer.toJSONString(), answer.getBoolean("success"));
        // file_id must start with the uploads folder of euid P-0001, the account the login uses,
        // so the file went in under the logged-in user.
        assertTrue(answer.getString("data"), JSON.parseObject(answer.getString("data")).getString("file_id").startsWith("uploads/P-0001/"));
    }

    @Test
    public void aPagesUploadReachesTheFileServerAndDownloadsAgain() throws Exception {
        JSONObject answer = upload(logInForToken());
        assertTrue(answer.toJSONString(), answer.getBoolean("success"));
        String fileId = JSON.parseObject(answer.getString("data")).getString("file_id");

        H5ActionSender.send("downloadFile", "{\"fileId\":\"" + fileId + "\"}");
        // The download is expected under the private destination folder, named by the last path
        // segment of the file id; for uploads/P-0001/x.txt that is x.txt.
        File saved = new File(PathManager.getPrivateDestPath(false), fileId.substring(fileId.lastIndexOf('/') + 1));
        // downloadFile gives no answer, so the loop waits up to about five seconds for the file to
        // appear.
        for (int i = 0; i < 250 && !saved.isFile(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals("receipt 7", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUploadWithoutASessionIsRefusedByTheServer() throws Exception {
        Gateway.start();
        JSONObject answer = upload(null);
        assertFalse(answer.getBoolean("success"));
        assertEquals(401, (int) answer.getInteger("code"));
    }

    @Test
    public void aPhotoTakenWithTheCameraIsUploaded() throws Exception {
        String token = logInForToken();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent camera = openPicker("takePhotoUpload", token);
        assertNotNull(String.valueOf(call.getResult()), camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // -1 is the default passed to getIntExtra, so the assertion holds only when the extra is
        // absent.
        assertEquals(-1, camera.getIntExtra("android.intent.extras.CAMERA_FACING", -1));  // not asked for the front one
        Phone.answer(picker, camera);  // the camera app writes the photo
        assertUploadedForChanTaiman(answerOf(call));
    }

    @Test
    public void aPhotoPickedFromTheAlbumIsCopiedAndUploaded() throws Exception {
        String token = logInForToken();
        Intent album = openPicker("selectPhotoUpload", token);
        assertEquals("image/*", album.getType());
        // The album answers with a content: URI, which the plugin copies before the upload.
        Phone.answer(picker, album);
        assertUploadedForChanTaiman(answerOf(call));
    }

    @Test
    public void cancelFileUploadStopsAnUploadInFlight() throws Exception {
        // Port 0 takes any free port, and a backlog of 1 is enough for the single upload
        // connection.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {  // takes the upload, never answers
            // A 20 ms accept timeout turns accept() into a poll, so the loop below can idle the
            // main looper between tries.
            silent.setSoTimeout(20);
            H5ActionSender.Call upload = H5ActionSender.send("selectFileUpload",
                    withLocalFile(params("http://127.0.0.1:" + silent.getLocalPort() + "/api/v2/upload", null)));
            Socket inFlight = null;
            // 250 tries of about 20 ms each give the upload about five seconds to connect.
            for (int i = 0; i < 250 && inFlight == null; i++) {
                idle();
                try {
                    inFlight = silent.accept();
                } catch (SocketTimeoutException notYet) {
                    // the upload has not connected yet
                }
            }
            assertNotNull("the upload never started", inFlight);
            // Built as task_upload_ plus the current value of ChooseFileJsPlugin's sequence
            // counter. The cancelled upload's answer must carry this same tag.
            String tag = "task_upload_" + ChooseFileJsPlugin.mSequenceGenerator.get();
            assertTrue(send("cancelFileUpload", "{\"tag\":\"" + tag + "\"}").getBoolean("success"));
            JSONObject answer = answerOf(upload);
            // The cancelled upload must answer success false, and its tag must match the one
            // cancelled.
            assertFalse(answer.getBoolean("success"));
            assertEquals(tag, answer.getString("tag"));
            // Closed only after the answer, so the server side keeps the connection open through
            // the whole cancel.
            inFlight.close();
        }
    }
}
