/*
 * Converts float red, green and blue values into a packed Android color int, truncating each value
 * toward zero.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

import android.graphics.Color;

public class STColor {
    int color;

    STColor(float r, float g, float b){
        color = Color.rgb((int)r,(int)g,(int)b);
    }
}
