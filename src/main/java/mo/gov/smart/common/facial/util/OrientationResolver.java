/*
 * Wraps one activity and returns its current orientation name from SampleScreenDisplayHelper, the
 * form the liveness screen takes as ORIENTATION_TYPE_NAME.
 */
package mo.gov.smart.common.facial.util;

import android.app.Activity;

import com.alibaba.yihutong.common.liveness.utils.SampleScreenDisplayHelper;

/**
 * How an activity's screen is turned, named as the liveness screens take it (ORIENTATION_TYPE_NAME).
 */
public class OrientationResolver {

    private final Activity activity;

    public OrientationResolver(Activity activity) {
        this.activity = activity;
    }

    public String getOrientationType() {
        return SampleScreenDisplayHelper.getOrientationTypeName(activity);
    }
}
