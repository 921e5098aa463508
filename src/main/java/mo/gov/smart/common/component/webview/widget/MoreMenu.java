/*
 * Builds a popup menu of four fixed text items at an anchor view and reports the index of the
 * tapped item to one listener.
 */
package mo.gov.smart.common.component.webview.widget;

import android.content.Context;
import android.view.View;
import android.widget.PopupMenu;

import mo.gov.safp.portal.R;

/**
 * The web screen's "more" menu: share, open in the browser, reload, copy the link (positions 0 to 3).
 */
public class MoreMenu {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The array order fixes the positions the listener receives, so adding or moving an entry
     * shifts them.
     */
    private static final int[] ITEMS = {
            R.string.web_menu_share, R.string.web_menu_browser, R.string.web_menu_reload, R.string.web_menu_copy_link
    };

    private final Context context;
    private OnItemClickListener listener;

    public MoreMenu(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A new popup is built on each call. Each item's id and order are its index, so getItemId is
     * the position in ITEMS.
     */
    public void show(View anchor) {
        PopupMenu popup = new PopupMenu(context, anchor);
        for (int i = 0; i < ITEMS.length; i++) {
            popup.getMenu().add(0, i, i, ITEMS[i]);
        }
        // The listener is read at tap time, so one set after show still gets taps. The tap is
        // consumed even when no listener is set.
        popup.setOnMenuItemClickListener(item -> {
            if (listener != null) {
                listener.onItemClick(item.getItemId());
            }
            return true;
        });
        popup.show();
    }
}
