/*
 * Checks the basic route from the app's web page to a plugin. The running application must be
 * PaaSApplication, and an isLogin action sent before any login must answer success with
 * data.isLogin false.
 */
package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.yihutong.PaaSApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Issue 3: with the app started, an H5 action sent to its web page reaches the plugin PaaSApplication registered. */
public class H5ContainerTest extends AppPageTest {

    @Test
    public void anActionFromTheAppsWebPageIsAnsweredByItsRegisteredPlugin() throws Exception {
        // The application Robolectric created from the manifest must be PaaSApplication.
        assertTrue(RuntimeEnvironment.getApplication() instanceof PaaSApplication);

        JSONObject answer = send("isLogin", "{}");

        assertEquals(Boolean.TRUE, answer.getBoolean("success"));
        assertEquals(Boolean.FALSE, answer.getJSONObject("data").getBoolean("isLogin"));  // nobody logged in
    }
}
