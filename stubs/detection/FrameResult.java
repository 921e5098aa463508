// Stand-in for the Cytalin liveness SDK's FrameResult: one camera frame the detector kept, as image bytes.
package detection;

public class FrameResult {
    public byte[] imageData;

    public FrameResult(byte[] imageData) {
        this.imageData = imageData;
    }
}
