/*
 * Answers capture questions by asking the QuirkChecker found through ServiceLocator whether v_2.g
 * is supported; with no checker registered, both methods treat that flag as true.
 */
package camera.capture;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.v_2;
import androidx.camera.core.y0_2;

import quirk.QuirkChecker;
import quirk.ServiceLocator;

public class CaptureQuirkChecker {

    public boolean isCaptureAllowed() {
        QuirkChecker quirkChecker = ServiceLocator.get(QuirkChecker.class);
        if (quirkChecker != null) {
            // With a checker present, the answer is exactly the isSupported result.
            boolean imageCaptureQuirk = quirkChecker.isSupported(v_2.g);
            return imageCaptureQuirk;
        }
        return true;
    }

    public boolean isJpegImage(@NonNull y0_2 image) {
        QuirkChecker quirkChecker = ServiceLocator.get(QuirkChecker.class);
        // Starts true so a missing checker leaves only the 256 test deciding.
        boolean imageCaptureQuirk = true;
        if (quirkChecker != null) {
            imageCaptureQuirk = quirkChecker.isSupported(v_2.g);
        }

        // 256 is ImageFormat.JPEG
        return imageCaptureQuirk && image.x() == 256;
    }

}
