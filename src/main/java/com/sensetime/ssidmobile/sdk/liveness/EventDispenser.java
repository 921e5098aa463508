/*
 * Routes liveness events to listeners on the Android main thread. The constructor creates a
 * Handler bound to the main Looper, and each notify method with a Java body posts a Runnable to
 * it, so the posted work runs on the main thread whichever thread calls in. notifyFailureResult
 * and onStage check livenessListener first and post nothing when it is null, while notifyResult
 * always posts. The listener fields are volatile, so a write made on one thread is seen by the
 * thread that does the check. bind, the methods named as setters and most notify methods are
 * native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.model.Location;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;
import com.sensetime.ssidmobile.sdk.liveness.model.STSignedData;

class EventDispenser {
    private volatile OnColorListener colorListener;
    private volatile OnLivenessListener livenessListener;
    private volatile OnOnlineDataSourceListener onlineDataSourceListener;

    private LivenessDetector livenessDetector;

    private Handler handler;

    public EventDispenser() {
        // Looper.getMainLooper() ties the handler to the main thread no matter which thread
        // constructs the dispenser.
        this.handler = new Handler(Looper.getMainLooper());
    }

    protected native void bind(Context context, LivenessDetector livenessDetector);

    public native void setListener(OnLivenessListener livenessListener);

    public native void setOnlineDataSource(OnOnlineDataSourceListener onlineDataSourceListener);

    public native void setColorListener(OnColorListener colorListener);

    public native void a(int width, int height, int rotation);

    public native void release();

    public native void finish();

    public native void c();

    public native void notifyInit(int error);

    public native void notifyFaceStatus(int status);

    public native void notifyFaceCount(int count);

    public void notifyFailureResult(STResult result, STResultImage stResultImage, STResultImage resultImage, STResultImage[] resultImages, STSignedData signedData) {
        // The listener is checked when the Runnable is posted, not when it later runs on the main
        // thread.
        if (livenessListener != null) {
            this.handler.post(new Runnable() {
                @Override
                public native void run();
            });
        }

    }

    public native void notifyMotionStatus(int status);

    /**
     * Posted even with no listener set, unlike notifyFailureResult and onStage.
     */
    public void notifyResult(int code, STResultImage errImage, STResultImage appErrImage, STResultImage[] appErrImages, STSignedData signedData) {
        handler.post(new Runnable() {
            @Override
            public native void run();
        });
    }

    public native void beginStage(int code);


    public native void notifyOnline(byte[] data);

    /**
     * Like notifyFailureResult, the stage is dropped when no liveness listener is set.
     */
    public void onStage(@STLivenessStage int stage) {
        if (livenessListener != null) {

            this.handler.post(new Runnable() {
                @Override
                public native void run();
            });
        }

    }

    public native void notifyTracker(Location[] locations);

}
