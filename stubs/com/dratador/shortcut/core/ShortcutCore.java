// Stand-in for the launcher-shortcut library's check: is a pinned shortcut with this id (or, when given, this label)
// on the launcher? Uses the system ShortcutManager (API 25+); older systems cannot tell and answer false.
package com.dratador.shortcut.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.text.TextUtils;

public class ShortcutCore {
    public boolean isShortcutExit(Context context, String id, String label) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
            return false;
        }
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (info.getId().equals(id)
                    || (!TextUtils.isEmpty(label) && info.getShortLabel() != null && label.contentEquals(info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }
}
