package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.file.PathManager;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import gateway.Gateway;

/** A page's file upload (selectFileUpload, through FileTransferManager) to the gateway's file server, and back. */
public class FileUploadPageTest extends AppPageTest {

    @After
    public void logOutAndStopGateway() throws Exception {
        send("clearToken", "{}");
        Gateway.stop();
    }

    private static JSONObject upload(String token) throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getCacheDir(), "receipt-7.txt");
        Files.write(local.toPath(), "receipt 7".getBytes(StandardCharsets.UTF_8));
        JSONObject params = new JSONObject();
        params.put("uploadUrl", System.getProperty(Gateway.FILE_URL_KEY) + "/api/v2/upload");
        params.put("localFilePath", local.getPath());
        if (token != null) params.put("headers", JSON.parseObject("{\"Authorization\":\"Bearer " + token + "\"}"));
        return send("selectFileUpload", params.toJSONString());
    }

    @Test
    public void aPagesUploadReachesTheFileServerAndDownloadsAgain() throws Exception {
        Gateway.start();
        send("login", "{\"loginName\":\"chan.taiman\",\"password\":\"Passw0rd!\"}");
        JSONObject answer = upload(send("getToken", "{}").getJSONObject("data").getString("authToken"));
        assertTrue(answer.toJSONString(), answer.getBoolean("success"));
        String fileId = JSON.parseObject(answer.getString("data")).getString("file_id");

        H5ActionSender.send("downloadFile", "{\"fileId\":\"" + fileId + "\"}");
        File saved = new File(PathManager.getPrivateDestPath(false), fileId.substring(fileId.lastIndexOf('/') + 1));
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
}
