package com.alibaba.yihutong.common.h5plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.yihutong.common.liveness.FacialDetectActivity;
import com.alibaba.yihutong.common.liveness.SampleUnusualResultActivity;
import com.mpaas.nebula.adapter.api.H5ActionSender;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A page's liveness run (facialDetect): without the liveness engine it ends on the unusual-result screen, and the page is answered failed. */
public class LivenessPageTest extends AppPageTest {

    @Test
    public void aRunWhoseEngineCannotStartEndsUnusualAndAnswersThePageFailed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        H5ActionSender.Call call = H5ActionSender.send("facialDetect", "{\"facialType\":1}");
        Intent toLiveness = nextStarted();
        FacialDetectActivity liveness = Robolectric.buildActivity(FacialDetectActivity.class, toLiveness).setup().get();

        Intent unusual = nextStarted();
        assertEquals(SampleUnusualResultActivity.class.getName(), unusual.getComponent().getClassName());
        assertEquals(3, unusual.getIntExtra("REASON", 0));  // could not initialise
        assertTrue(liveness.isFinishing());
        ShadowActivity ended = shadowOf(liveness);
        shadowOf(page.get()).receiveResult(toLiveness, ended.getResultCode(), ended.getResultIntent());
        idle();
        assertFalse(JSON.parseObject(call.await(5000)).getBoolean("success"));
    }
}
