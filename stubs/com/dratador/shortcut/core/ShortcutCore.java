// Stand-in for the launcher-shortcut library's check: is a pinned shortcut with this id (or, when given, this label)
// on the launcher? Asks androidx ShortcutManagerCompat, which answers none on systems without pinned shortcuts.
package com.dratador.shortcut.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

public class ShortcutCore {
    public boolean isShortcutExit(Context context, String id, String label) {
        for (ShortcutInfoCompat info : ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)) {
            if (info.getId().equals(id)
                    || (!TextUtils.isEmpty(label) && TextUtils.equals(label, info.getShortLabel()))) {
                return true;
            }
        }
        return false;
    }
}
