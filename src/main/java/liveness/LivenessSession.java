/*
 * Camera-preview consumer that a controller drives through a numbered state, a face rectangle, the
 * last result and release.
 */
package liveness;

import com.cytalin.camerasdk.CameraManager;

import model.FrameResult;

/**
 * "器之下"的活体检测SDK，实现活体检测操作
 *
 */
public interface LivenessSession extends CameraManager.CameraPreviewDataCallback {
    void advanceState();

    void tryAdvanceState();

    boolean setFaceRect(float l, float t, float r, float b);

    void release();

    FrameResult getLastResult();
    
    int getState();
}
