/*
 * Turns taps on link spans in a TextView into callbacks that carry the span's URL. A press on a
 * link selects the span's text range, and a release on it passes the URL to the listener given
 * through setOnLinkClickListener. Touches that hit no link clear the selection and fall back to
 * the standard LinkMovementMethod handling, as do all other touch actions.
 */
package com.mpaas.opensdk.security.view;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class H5LinkMovementMethod extends LinkMovementMethod {

    /**
     * Receives the URL when a touch is released on a link. It must be set before any link can be
     * released on.
     */
    private OnLinkClickListener linkClickListener;

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkClickListener = listener;
    }

    /**
     * 回调接口
     */
    public interface OnLinkClickListener {
        void onLinkClick(String url);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view, so removing padding and adding scroll
            // gives layout coordinates. For example, x=120 with 20px of left padding and no scroll
            // becomes 100.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {

                    // Only the first span at the offset is used, and it is cast to URLSpan, so the
                    // text should hold only URLSpan-based spans.
                    linkClickListener.onLinkClick(((URLSpan) links[0]).getURL());

                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                // Returning true consumes both press and release on a link, so the inherited
                // handling never sees them.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }
}
