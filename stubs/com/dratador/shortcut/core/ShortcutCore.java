// Stand-in for the home-screen shortcut library (com.dratador.shortcut, no registry serves it): tells
// whether the launcher holds a pinned shortcut.
package com.dratador.shortcut.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.text.TextUtils;

public class ShortcutCore {

    /** True when a pinned shortcut has the id, or (with a non-empty label) that short label. */
    public boolean isShortcutExit(Context context, String id, String label) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (TextUtils.equals(info.getId(), id)
                    || (!TextUtils.isEmpty(label) && TextUtils.equals(info.getShortLabel(), label))) {
                return true;
            }
        }
        return false;
    }
}
