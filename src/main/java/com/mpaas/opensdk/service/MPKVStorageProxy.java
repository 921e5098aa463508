/*
 * Key-value storage for the mini-program kernel, backed by one private SharedPreferences file
 * named mp_tiny_storage. Group and path are joined into a single key. Writes use apply, so they
 * reach memory at once and disk asynchronously.
 */
package com.mpaas.opensdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mpaas.mariver.kernel.common.storage.KVStorageProxy;

import com.alipay.mobile.framework.LauncherApplicationAgent;

public class MPKVStorageProxy implements KVStorageProxy {

    /**
     * Joins the two parts with an underscore. For example, group "app1" and key "name" give
     * "app1_name".
     */
    private static String buildKey(String group, String key) {
        return group + "_" + key;
    }

    private SharedPreferences preferences;

    public MPKVStorageProxy() {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        // The preferences file is opened once per instance, using the application context from the
        // launcher agent.
        preferences = context.getSharedPreferences("mp_tiny_storage", Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String getString(@NonNull String group, @NonNull String path) {
        // Returns null when nothing is stored under the joined key.
        return preferences.getString(buildKey(group, path), null);
    }

    public void putString(@NonNull String group, @NonNull String path, @NonNull String value) {
        preferences.edit().putString(buildKey(group, path), value).apply();
    }

    public void remove(@NonNull String group, @NonNull String path) {
        preferences.edit().remove(buildKey(group, path)).apply();
    }

    public void clear(@NonNull String path) {

    }
}
