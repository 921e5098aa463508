package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.common.base.MpaasWebAcitvity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gateway.Gateway;

/** BaseJsPlugin's JS-API gate (on: the app's environment is "prod") and the container's error answers. */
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
