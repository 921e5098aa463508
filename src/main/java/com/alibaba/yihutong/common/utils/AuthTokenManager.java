/*
 * Each key maps to its own file, named by the MD5 hex of the key. The file holds a long expiry
 * time in epoch milliseconds followed by the Java-serialized value. write and read are
 * synchronized on the one shared instance, so a read never sees a half-written file from this
 * class. On read, expired or unreadable files are deleted and null is returned, so callers see
 * only live values.
 */
package com.alibaba.yihutong.common.utils;

import android.content.Context;

import com.alibaba.yihutong.common.model.AuthToken;
import com.alibaba.yihutong.common.net.login.model.ResultContainer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * A small on-disk cache in the app's private cache folder: the user's auth token (kept for a
 * given number of seconds) and cached texts such as the white list.
 */
public class AuthTokenManager {

    private static AuthTokenManager instance;

    private final File dir;

    private AuthTokenManager(Context context) {
        // Uses the application context's cache folder, so the shared instance never holds on to an
        // Activity.
        dir = new File(context.getApplicationContext().getCacheDir(), "AuthTokenCache");
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized AuthTokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new AuthTokenManager(context);
        }
        return instance;
    }

    /** Keeps the value under the key for the given number of seconds. */
    public void put(String key, Serializable value, int saveTimeSeconds) {
        // For 3600 seconds the expiry is now plus 3,600,000 ms; the 1000L keeps the product a
        // long, so large second counts can't overflow an int.
        write(key, value, System.currentTimeMillis() + saveTimeSeconds * 1000L);
    }

    /** Keeps the text until it is replaced or removed. */
    public void putString(String key, String value) {
        // Long.MAX_VALUE is never below the current time, so these entries never expire.
        write(key, value, Long.MAX_VALUE);
    }

    /** The text under the key, or null. */
    public String getString(String key) {
        Object value = read(key);
        // A value stored under the key with another type, such as an auth token, reads as null
        // here.
        return value instanceof String ? (String) value : null;
    }

    /** The user's unexpired token reply, or null. */
    @SuppressWarnings("unchecked")
    public ResultContainer<AuthToken> getAuthToken(String euid) {
        Object value = read(euid);
        // The cast checks only that the value is a ResultContainer; its type argument isn't
        // checked at runtime.
        return value instanceof ResultContainer ? (ResultContainer<AuthToken>) value : null;
    }

    public void remove(String key) {
        // Deleting a file that isn't there is ignored.
        fileOf(key).delete();
    }

    private synchronized void write(String key, Serializable value, long expiresAt) {
        // If the folder can't be created, the value is silently not stored.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // FileOutputStream replaces any earlier file for the same key.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(fileOf(key)))) {
            out.writeLong(expiresAt);
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized Object read(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The expiry is read before the value, so an expired entry is deleted without being
            // deserialized.
            if (in.readLong() < System.currentTimeMillis()) {
                file.delete();
                return null;
            }
            return in.readObject();
        } catch (Exception e) {
            // Any failure, such as a truncated file or a class that no longer deserializes,
            // deletes the file so the next read starts clean.
            file.delete();
            return null;
        }
    }

    private File fileOf(String key) {
        try {
            // String.valueOf turns a null key into "null", so null and the text "null" share one
            // file.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero digits, so a name can be shorter than 32 hex
            // characters; the mapping from key to name still stays fixed.
            return new File(dir, new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
