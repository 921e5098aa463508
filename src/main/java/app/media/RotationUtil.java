package app.media;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.l1_2;
import androidx.camera.core.impl.utils.b_2;

public final class RotationUtil {
    /**
     * Sets the target rotation on the builder and swaps the target resolution's width and height
     * when the new rotation differs from the old one by 90 degrees.
     */
    public static void applyRotation(@NonNull l1_2.a_2<?, ?, ?> builder, final int rotation) {
        final ImageOutputConfig imageOutputConfig = (ImageOutputConfig) builder.d();
        int oldRotation = imageOutputConfig.w(-1);
        // A missing rotation (-1) or a changed one is written; an unchanged rotation leaves the
        // builder as it is.
        if (oldRotation == -1 || oldRotation != rotation) {
            ((ImageOutputConfig.a_2) builder).b(rotation);
        }

        if (oldRotation != -1
                && rotation != -1
                && oldRotation != rotation) {
            final int oldRotationDegrees = b_2.b(oldRotation);
            final int targetRotationDegrees = b_2.b(rotation);
            // The swap happens only for quarter turns, e.g. 0 and 270 degrees give 270 % 180 = 90,
            // while 90 and 270 give 180 % 180 = 0, so no swap.
            if (Math.abs(targetRotationDegrees - oldRotationDegrees) % 180 == 90) {
                // With no target resolution set there is nothing to swap.
                final Size targetResolution = imageOutputConfig.y((Size) null);
                if (targetResolution != null) {
                    ((ImageOutputConfig.a_2) builder).c(new Size(targetResolution.getHeight(), targetResolution.getWidth()));
                }
            }
        }
    }
}
