/*
 * Integer helpers: Euclid's greatest common divisor, and a search for the multiple of a reduced
 * aspect ratio whose short side lies closest to a target width.
 */
package com.cytalin.liblivenesscommon.utility;

import android.graphics.Point;

public class MathUtil {
    //求最大公约数
    public static int gcd(int a, int b) {
        // Either argument being zero gives 0, not the other argument.
        if (a == 0 || b == 0) return 0;
        if (a == b) return a;

        int min = Math.min(a, b);
        int max = Math.max(a, b);

        int n = 1;
        while (n != 0) {
            n = max % min;

            max = min;
            min = n;
        }

        return max;
    }

    //按high与maxWidth的宽高比，求短边最接近width的整数倍尺寸
    public static Point calcAspectPoint(int width, int high, int maxWidth) {
        int gcd = gcd(high, maxWidth);
        int aspectLow = Math.min(high, maxWidth) / gcd;
        int minSet = Integer.MAX_VALUE;
        int selectK = 0;
        // Example: high 640 and maxWidth 360 give gcd 40, so the ratio is 9:16. For width 300 the
        // short sides 9, 18, …, 297 draw closer, and k=33 gives a distance of 3. At k=34, 306 has
        // a distance of 6 and ends the loop, so the method returns (297, 528). Ties keep the
        // smaller k because the comparison is strict.
        for (int k = 1; k < high; ++k) {
            int width_k = k * aspectLow;
            int var = width_k - width;
            if (Math.abs(var) < minSet) {
                minSet = Math.abs(var);
                selectK = k;
            }
            if (width_k >= width) {
                break;
            }
        }
        int aspectLowSelected = Math.min(high, maxWidth) / gcd * selectK;
        int aspectLongSelected = Math.max(high, maxWidth) / gcd * selectK;
        return new Point(aspectLowSelected, aspectLongSelected);
    }
}
