package com.alibaba.yihutong.common.liveness;

import android.os.Bundle;

import com.alibaba.yihutong.common.BaseActivity;
import com.alibaba.yihutong.common.liveness.utils.SampleScreenDisplayHelper;

import detection.ActionResult;
import detection.FrameResult;

/**
 * Base of the Cytalin action-liveness screen. It sets up the detector when created and reports
 * through the on* hooks, which subclasses override; the frame of a successful check is kept for
 * getResultFrame.
 */
public class LivenessDetectionMainActivity extends BaseActivity {
    private boolean initialized;
    private FrameResult resultFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Cytalin detector engine (native session manager and face model) is not in this build.
        onInitializeFail(new IllegalStateException("Cytalin liveness engine is not available"));
    }

    public void onInitializeSuccess() {
        initialized = true;
    }

    public void onInitializeFail(Throwable throwable) {
        initialized = false;
    }

    public void startLiveness() {
        if (!initialized) {
            throw new IllegalStateException("liveness detector not initialized");
        }
    }

    public void onLivenessSuccess(FrameResult frameResult, ActionResult actionResult) {
        if (frameResult != null) {
            resultFrame = frameResult;
        }
    }

    public void onLivenessComplete(ActionResult actionResult) {
    }

    public void onLivenessFail(int type, FrameResult result) {
    }

    public FrameResult getResultFrame() throws Exception {
        if (resultFrame == null) {
            throw new IllegalStateException("no liveness result frame");
        }
        return resultFrame;
    }

    public String getOrientationTypeName() {
        return SampleScreenDisplayHelper.getOrientationTypeName(this);
    }
}
