package com.mpaas.android.antui.autogenerate;

/**
 * Resource IDs AutoGenerate Class. All sub-module IDs MUST NOT CONFLICT!
 *
 */

public final class R {

    private R() {
        // cannot access
    }
}
