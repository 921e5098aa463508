/*
 * Callback for liveness detection progress: state changes, per-frame results with an error number
 * and coordinates, and a final result with a list of per-action integers.
 */
package liveness2;

import java.util.ArrayList;

import detection.ActionResult;
import detection.FrameResult;

public interface DetectionCallback {

    void onStateChanged(int from, FrameResult frameResult);

    @Deprecated
    void onActionResult(FrameResult frameResult, ActionResult actionResult);

    void onFrameResult(int from, int errNo, int x, int y, ActionResult result);

    void onDetectionResult(int from, int errNO, int x, int y, ActionResult totalResult,
                           ArrayList<Integer> actionDetectionResultDetails);

}
