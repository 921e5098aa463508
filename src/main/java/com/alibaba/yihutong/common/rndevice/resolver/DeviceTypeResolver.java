/*
 * Classifies the device as TV, tablet, handset or unknown using only the Context it holds. The
 * checks run in order: the Fire TV system feature, then the television UI mode, then the smallest
 * screen width in dp, and finally the physical diagonal computed from real display metrics. Each
 * call queries the system afresh, and nothing is cached.
 */
package com.alibaba.yihutong.common.rndevice.resolver;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.yihutong.common.rndevice.DeviceType;

public class DeviceTypeResolver {

    private final Context context;

    public DeviceTypeResolver(Context context) {
        this.context = context;
    }

    /**
     * 通过屏幕对角线长度判断设备类型
     */
    private DeviceType resolveByScreenSize() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a WindowManager the size cannot be measured, so the result is UNKNOWN instead of
        // a crash.
        if (wm == null) return DeviceType.UNKNOWN;

        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts system bars, so the pixel size is the full panel. Older APIs fall
        // back to getMetrics, which can report a smaller area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        // Pixels divided by dpi gives inches per side. For example, 1080×2340 px at 420 dpi gives
        // x≈2.57 and y≈5.57, so the diagonal is √(6.61+31.04)≈6.14 inches, which is HANDSET.
        double x = (double) metrics.widthPixels / metrics.xdpi;
        double y = (double) metrics.heightPixels / metrics.ydpi;
        double sizeInches = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        // Inches from 3 to 6.9 inclusive mean handset. From just above 6.9 to 18 they mean tablet.
        // Under 3 or over 18 the result is UNKNOWN.
        if(sizeInches >= 3 && sizeInches <= 6.9){
            return DeviceType.HANDSET;
        }

        if(sizeInches > 6.9 && sizeInches <= 18){
            return DeviceType.TABLET;
        }

        return DeviceType.UNKNOWN;
    }

    /**
     * 通过安卓 API 判断设备是手机还是平板
     */
    private DeviceType resolveBySmallestWidth() {
        int smallestScreenWidthDp = context.getResources().getConfiguration().smallestScreenWidthDp;
        // 0 is Configuration's undefined value, which leaves the decision to the diagonal check.
        if (smallestScreenWidthDp == 0) return DeviceType.UNKNOWN;

        // For example, 600dp gives TABLET and 599dp gives HANDSET.
        return smallestScreenWidthDp >= 600 ? DeviceType.TABLET : DeviceType.HANDSET;
    }

    /**
     * 解析设备类型
     */
    public DeviceType resolveDeviceType() {

        // 1. 判断是否为 Fire TV
        if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv"))
            return DeviceType.TV;

        // 2. 判断是否为标准TV， UI_MODE_TYPE_TELEVISION
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION)
            return DeviceType.TV;

        // 3. 按最小边长判断：>= 600dp -> tablet, < 600dp -> phone，未命中时按对角线长度判断
        DeviceType resolve = resolveBySmallestWidth();
        // The diagonal is measured only when the smallest-width check returns UNKNOWN.
        if(resolve != null && resolve != DeviceType.UNKNOWN) return resolve;

        return resolveByScreenSize();
    }

    /**
     * Each call reruns the full resolution, so a TV or unknown device reports false.
     */
    public boolean isTablet() {
        DeviceType deviceType = resolveDeviceType();
        return deviceType == DeviceType.TABLET;
    }
}
