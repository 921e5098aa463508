/*
 * Factory through which the web view gets MediaPlayerImpl instances. init must run first: it
 * stores the settings and marks the factory valid, and until then create returns null. It claims
 * every mime type and media as supported, supplies no media controller, and declines shared
 * players as well as paths into the app's assets or resources.
 */
package com.alipay.mobile.nebulauc.impl;

import android.content.Context;

import com.alipay.mobile.nebula.util.H5Log;
import com.uc.webview.export.media.MediaController;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerFactory;
import com.uc.webview.export.media.Settings;

import java.util.Locale;

public class NebulaMediaPlayerFactory implements MediaPlayerFactory {

    private static final String TAG = "NebulaPlayerFactory";

    /**
     * False until init runs; nothing in this class resets it.
     */
    private boolean mValid;
    private Settings mSettings;


    @Override
    public void init(Context context, Settings settings, String configPath) {
        mSettings = settings;
        mValid = true;
    }

    @Override
    public String playerName() {
        return "NebulaMediaPlayer";
    }

    @Override
    public boolean mediaControllerOnlyForSelfPlayer() {
        return true;
    }

    @Override
    public String[] typeSupports() {
        // Gives no list, while isTypeSupported and isMediaSupported answer true for any input.
        return null;
    }

    @Override
    public boolean isTypeSupported(String mime) {
        return true;
    }

    @Override
    public boolean isMediaSupported(String media) {
        return true;
    }

    @Override
    public boolean valid() {
        return mValid;
    }

    @Override
    public MediaController createMediaController(int hash, Context context) {
        return null;
    }

    @Override
    public MediaPlayer create(int hash, Context context, String mime, boolean system, boolean shared, String mediaCodePath) {
        if (mValid && !shared) {
            if (mediaCodePath != null) {
                String spath = mediaCodePath.toLowerCase(Locale.getDefault());
                if (spath.startsWith("file:///android_asset/") || spath.startsWith("android.resource://")) {
                    return null;
                }
            }

            // A failure to build the player is logged and turned into null, just like the declined
            // cases.
            try {
                return new MediaPlayerImpl(context);
            } catch (Throwable t) {
                H5Log.e(TAG, "create MediaPlayer failed", t);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public String toString() {
        return TAG;
    }
}
