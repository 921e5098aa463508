/*
 * Runs the inherited liveness check and hands its outcome back to the activity that started this
 * one. The check starts as soon as initialization succeeds. On completion a dialog is shown, the
 * result frame is fetched and Base64-encoded off the main thread, and deliverResult stores the
 * string in FacialDetect.INSTANCE, sets RESULT_OK and finishes. A failed check delivers its
 * failure type with RESULT_CANCELED, and a failed initialization opens SampleUnusualResultActivity
 * instead.
 */
package com.alibaba.yihutong.common.liveness;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Toast;

import autodispose2.AutoDispose;
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider;

import com.alibaba.yihutong.common.ServiceProvider;

import detection.ActionResult;
import detection.FrameResult;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Single;

import io.reactivex.rxjava3.schedulers.Schedulers;

public class FacialDetectActivity extends LivenessDetectionMainActivity {
    private ProgressDialog progressDialog;

    @Override
    public boolean fitSystemWindows() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * message is the encoded image on success and failure text otherwise. It is stored in
     * FacialDetect.INSTANCE before finish, so it is in place when the caller gets the result; the
     * returned intent itself carries no extras.
     */
    private void deliverResult(boolean successFlag, String message) {
        if (successFlag) {
            ServiceProvider.getLoggerService().debug("FacialDetectActivity", "callbackResult success");
        } else {
            ServiceProvider.getLoggerService().error("FacialDetectActivity", "callbackResult fail,message:" + message);
        }
        Intent intent = new Intent();
        FacialDetect.INSTANCE.setFacialData(message);
        setResult(successFlag ? Activity.RESULT_OK : Activity.RESULT_CANCELED, intent);
        dismissDialog();
        finish();
    }

    @Override
    public void onInitializeFail(Throwable throwable) {
        super.onInitializeFail(throwable);
        ServiceProvider.getLoggerService().error("FacialDetectActivity", "onInitializeFail 无法初始化活体检测...", throwable);
        Toast.makeText(FacialDetectActivity.this, "无法初始化活体检测", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(FacialDetectActivity.this, SampleUnusualResultActivity.class);
        intent.putExtra("REASON", 3);
        intent.putExtra("ORIENTATION_TYPE_NAME", FacialDetectActivity.this.getOrientationTypeName());
        FacialDetectActivity.this.startActivity(intent);
        // finish runs without setResult, so the caller sees RESULT_CANCELED and FacialDetect is
        // not updated.
        FacialDetectActivity.this.finish();
    }

    @Override
    public void onLivenessSuccess(FrameResult frameResult, ActionResult actionResult) {
        ServiceProvider.getLoggerService().debug("FacialDetectActivity", "onLivenessSuccess...活体检测成功");
        if (frameResult != null && actionResult != null) {
            ServiceProvider.getLoggerService().debug("FacialDetectActivity", "onLivenessSuccess...活体检测成功, image bytes: " + (frameResult.imageData == null ? 0 : frameResult.imageData.length));
        }
    }

    @Override
    public void onLivenessComplete(ActionResult actionResult) {
        ServiceProvider.getLoggerService().debug("FacialDetectActivity", "onLivenessSuccess___活体检测成功");
        // The parent's success hook gets a null frame; the image is fetched separately through
        // getResultFrame below.
        super.onLivenessSuccess(null, actionResult);
        FacialDetectActivity.this.showDialog();
        // Fetch and encode the frame in the background, then deliver it bound to this activity's lifecycle
        Single.fromCallable(() -> {
            return this.fetchLivenessResult();
        }).subscribeOn(Schedulers.io()).map((frameResult) -> {
            return FacialDetectActivity.encodeFaceImage(frameResult);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this))).subscribe((encodeString) -> {
            this.onFaceDetectSuccess(encodeString);
        }, (throwable) -> {
            this.onFaceDetectError(throwable);
        });
    }

    @Override
    public void onLivenessFail(int type, FrameResult result) {
        ServiceProvider.getLoggerService().error("FacialDetectActivity", "onLivenessFail：活检阶段失败 " + type);
        super.onLivenessFail(type, result);
        // The failure type becomes the message as text; for example, type 2 delivers "2".
        deliverResult(false, String.valueOf(type));
    }

    @Override
    public void onInitializeSuccess() {
        super.onInitializeSuccess();
        super.startLiveness();
        ServiceProvider.getLoggerService().debug("FacialDetectActivity", "onInitializeSucc 初始化活体检测...");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private FrameResult fetchLivenessResult() throws Exception {
        return getResultFrame();
    }

    private static String encodeFaceImage(FrameResult result) throws Throwable {
        // NO_WRAP gives a single line with no newlines, and every 3 input bytes become 4
        // characters, so a 3000-byte image yields 4000 characters. Any exception here or in
        // fetching reaches onFaceDetectError.
        String encode = Base64.encodeToString(result.imageData, android.util.Base64.NO_WRAP);
        return encode;
    }

    private void onFaceDetectSuccess(String result) throws Throwable{
        deliverResult(true, result);
    }

    private void onFaceDetectError(Throwable t) throws Throwable {
        deliverResult(false, t.toString());
    }

}
