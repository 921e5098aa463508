package com.mpaas.android.storage.autogenerate;

/**
 * Resource IDs AutoGenerate Class. All sub-module IDs MUST NOT CONFLICT!
 *
 */

public final class R {

    private R() {
        // cannot access
    }
}
