// Stand-in for DevAppX's size helper (io.github.afkt DevAppX, not served): c(dp) converts dp to pixels.
package dev.utils.app;

import android.content.res.Resources;

public class SizeUtils {
    public static int c(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
