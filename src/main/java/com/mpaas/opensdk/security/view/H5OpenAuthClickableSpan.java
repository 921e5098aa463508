/*
 * A URL span drawn in a fixed link color, with no underline and a transparent background. It is
 * used for the protocol names in the authorization dialog.
 */
package com.mpaas.opensdk.security.view;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.URLSpan;

public class H5OpenAuthClickableSpan extends URLSpan {
    public H5OpenAuthClickableSpan(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(Color.parseColor("#108EE9"));
        ds.setUnderlineText(false);
        ds.bgColor = Color.TRANSPARENT;
    }
}
