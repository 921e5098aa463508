package com.alibaba.yihutong.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import com.alibaba.yihutong.common.model.AuthToken;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// PaaSApplication is not in the build yet (README, "Files left out").
@Config(application = Application.class)
public class AuthTokenManagerTest {

    @Test
    public void tokenReplyIsServedUntilItsTimeRunsOut() {
        Context context = RuntimeEnvironment.getApplication();
        AuthTokenManager manager = AuthTokenManager.getInstance(context);
        ResultContainer<AuthToken> reply = new ResultContainer<>();
        reply.success = true;
        reply.data = new AuthToken();
        reply.data.accessToken = "token-1";

        manager.put("euid-1", reply, 180);
        assertEquals("token-1", manager.getAuthToken("euid-1").data.accessToken);

        manager.put("euid-2", reply, -1);
        assertNull(manager.getAuthToken("euid-2"));
    }
}
