package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import gateway.Gateway;

/** BaseJsPlugin's JS-API gate (on: the app's environment is "prod"), a refused device permission and the container's error answers. */
public class H5PermissionTest extends AppPageTest {

    @Test
    public void aPageOfAnUnlistedHostIsRefusedAndThePluginDoesNotRun() throws Exception {
        ActivityController<MpaasWebAcitvity> other = open("https://www.example.org/form.html");
        JSONObject answer = send("getToken", "{}");
        assertEquals(403, (int) answer.getInteger("code"));
        assertEquals("JsAPI Permission Denied", answer.getString("message"));
        assertNull(answer.get("data"));
        other.pause().stop().destroy();
    }

    @Test
    public void aHostTheGatewayVouchesForGetsTheSignatureGrant() throws Exception {
        Gateway.start();
        ActivityController<MpaasWebAcitvity> other = open("https://services.gov.mo.example/s100/");
        try {
            assertEquals(403, (int) send("getToken", "{}").getInteger("code"));
            assertFalse(send("isValidSignature", "{}").getBoolean("success"));
            assertTrue(send("initialize", "{\"signature\":\"sig\"}").getBoolean("success"));  // the gateway verifies
            assertTrue(send("isValidSignature", "{}").getBoolean("success"));
            assertTrue(send("getToken", "{}").getBoolean("success"));
        } finally {
            other.pause().stop().destroy();
            Gateway.stop();
        }
    }

    @Test
    public void aDevicePermissionTheUserDeniesIsAnswered403() throws Exception {
        H5ActionSender.Call call = H5ActionSender.send("getAppLocation", "{}");
        Intent dialog = nextStarted();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        String[] asked = dialog.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.get().onRequestPermissionsResult(shadowOf(page.get()).getLastRequestedPermission().requestCode, asked, denied);
        idle();
        assertEquals(403, (int) JSONObject.parseObject(call.getResult()).getInteger("code"));
    }

    @Test
    public void anActionNoPluginTakesIsAnsweredWithError1() throws Exception {
        assertEquals(1, (int) send("noSuchAction", "{}").getInteger("error"));
    }

    @Test
    public void aMissingParamIsAnsweredByThePlugin() throws Exception {
        JSONObject answer = send("phoneDial", "{}");
        assertFalse(answer.getBoolean("success"));
        assertEquals("phone number is invalid", answer.getString("message"));
        assertEquals("param is invalid", send("openPage", "{\"anim\":\"x\"}").getString("message"));
    }
}
