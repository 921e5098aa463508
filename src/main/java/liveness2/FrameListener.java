/*
 * Single-method callback that receives an ActionResult for a frame.
 */
package liveness2;

import detection.ActionResult;

public interface FrameListener {

    void onFrame(ActionResult result);
}
