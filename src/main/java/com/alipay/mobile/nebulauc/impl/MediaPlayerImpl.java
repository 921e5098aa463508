/*
 * Adapts an IjkMediaPlayer to the UC webview MediaPlayer interface: string opcodes passed to
 * execute are dispatched to the underlying player, and the player's callbacks are sent back as
 * named messages to one registered listener. The constructor builds and configures the player and
 * registers this object for all six of its event kinds. The duration captured in onPrepared is
 * what later gates seekTo, so seeks are ignored until a prepare completes while a listener is set.
 * The last reported video size is kept so that size messages go out only when the dimensions
 * actually change.
 */
package com.alipay.mobile.nebulauc.impl;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.Surface;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.xmedia.common.biz.utils.AppUtils;
import com.uc.webview.export.media.MediaPlayer;
import com.uc.webview.export.media.MediaPlayerListener;

import java.io.FileDescriptor;
import java.util.HashMap;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

class MediaPlayerImpl implements MediaPlayer, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    private static final String TAG = "mPaaSPlayer";

    private IjkMediaPlayer mMediaPlayer;
    private MediaPlayerListener mListener;
    /**
     * Set only in onPrepared, and only when a listener is present; it stays 0 until then, which
     * makes every seekTo request a no-op.
     */
    private long mDuration;
    /**
     * Starts at 0 with mVideoWidth, so the first nonzero size the player reports always produces a
     * message.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Passed to the player as the "fast-play" option; it is 0 when that option is set.
     */
    private int mFastPlay = 0;
    /**
     * Ends up true only when GLES 3.0 is supported and the pbo_jni library loads.
     */
    private boolean mUsePBO = false;

    MediaPlayerImpl(Context context) {
        try {
            mUsePBO = VideoUtils.supportGles30(context);
            if (mUsePBO) {
                try {
                    // A load failure falls back to mUsePBO = false instead of aborting
                    // construction.
                    AppUtils.loadLibrary("pbo_jni");
                } catch (Throwable t) {
                    H5Log.e(TAG, "loadLibrary pbo_jni failed.");
                    mUsePBO = false;
                }
            }

            // option categories: 1 = format, 2 = codec, 4 = player
            mMediaPlayer = new IjkMediaPlayer();
            // This object handles every callback itself and forwards each one to mListener.
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            mMediaPlayer.setOption(4, "mediacodec-auto-rotate", 1L);
            mMediaPlayer.setOption(4, "mediacodec-handle-resolution-change", 1L);
            mMediaPlayer.setOption(4, "fast-play", mFastPlay);
            mMediaPlayer.setOption(4, "videotoolbox", 1L);
            mMediaPlayer.setOption(4, "opensles", 0L);
            mMediaPlayer.setOption(4, "overlay-format", 842225234L);
            mMediaPlayer.setOption(4, "framedrop", 1L);
            // With start-on-prepared off, playback waits for an explicit "start" opcode after
            // preparation.
            mMediaPlayer.setOption(4, "start-on-prepared", 0L);
            mMediaPlayer.setOption(1, "http-detect-range-support", 0L);
            mMediaPlayer.setOption(2, "skip_loop_filter", 48L);
            mMediaPlayer.setOption(4, "max-buffer-size", 1048576L);
            mMediaPlayer.setOption(4, "enable-accurate-seek", 1L);
            mMediaPlayer.setOption(1, "dns_cache_clear", 1L);
            mMediaPlayer.setOption(4, "mediacodec", 1L);
            mMediaPlayer.setOption(4, "mediacodec_mpeg4", 1L);
        } catch (Throwable t) {
            H5Log.e(TAG, t);
            // Any failure during setup is rethrown unchecked, so no instance is returned with a
            // partly configured player.
            throw new RuntimeException(t);
        }
    }

    /**
     * Unwraps ContextWrapper layers through their base contexts until an Application is found; a
     * context that is not a wrapper is resolved through getApplicationContext instead.
     */
    private static Application applicationFromContext(Context ctxIn) {
        if (ctxIn == null) {
            return null;
        } else {
            if (ctxIn instanceof Application) {
                return (Application)ctxIn;
            } else return ctxIn instanceof ContextWrapper ? applicationFromContext(((ContextWrapper)ctxIn).getBaseContext()) : applicationFromContext(ctxIn.getApplicationContext());
        }
    }

    private void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * Returns false when there is no player or the opcode is unknown, the position for
     * getCurrentPosition, true for needSurface, and true for every other handled opcode; i1 is
     * read only by seekTo.
     */
    public Object execute(String opcode, int i1, int i2, Object o) {
        if (mMediaPlayer == null) {
            return false;
        } else {
            switch (opcode) {
                case "start":
                    this.mMediaPlayer.start();
                    break;
                case "setVolume":
                    // Expects at least two Floats, used as the left and right volume.
                    Float[] vols = (Float[])o;
                    this.mMediaPlayer.setVolume(vols[0], vols[1]);
                    break;
                case "setDataSource":
                    // A non-array argument is ignored, and the call still returns true.
                    if (o instanceof Object[]) {
                        Object[] ds = (Object[])o;
                        // The array layout is [source, Uri, headers]; only a FileDescriptor in the
                        // first slot is rejected, and otherwise that slot is not used.
                        if (ds.length != 3) {
                            throw new RuntimeException("invalid data source");
                        }

                        if (ds[0] instanceof FileDescriptor) {
                            throw new RuntimeException("ijk MediaPlayer doesn't support FileDescriptor");
                        }

                        if (!(ds[1] instanceof Uri)) {
                            throw new RuntimeException("invalid params " + ds[1]);
                        }

                        Uri uri = (Uri)ds[1];

                        try {
                            String url = uri.toString();
                            Map<String, String> headers;
                            if (ds[2] instanceof Map) {
                                // Copying the headers means removing the referer below does not
                                // alter the caller's map.
                                headers = new HashMap<String, String>((Map)ds[2]);
                            } else {
                                headers = new HashMap<>();
                            }
                            // HashMap keys are case-sensitive, so both spellings are removed.
                            headers.remove("Referer");
                            headers.remove("referer");
                            mMediaPlayer.setDataSource(url, headers);
                        } catch (Throwable t) {
                            // failure to set the data source is reported to the caller
                            throw new RuntimeException(t);
                        }
                    }
                    break;
                case "release":
                    // The surface is detached before the player is released.
                    this.setSurface(null);
                    this.mMediaPlayer.release();
                    break;
                case "getCurrentPosition":
                    return this.mMediaPlayer.getCurrentPosition();
                case "setSurface":
                    this.setSurface((Surface)o);
                    break;
                case "needSurface":
                    return true;
                case "prepareAsync":
                    try {
                        mMediaPlayer.prepareAsync();
                    } catch (Throwable t) {
                        // failure to prepare is reported to the caller
                        throw new RuntimeException(t);
                    }
                    break;
                case "pause":
                    mMediaPlayer.pause();
                    break;
                case "seekTo":
                    // an out-of-range position is skipped but still reported as handled
                    if (i1 >= 0 && (long)i1 <= this.mDuration && this.mDuration > 0L) {
                        this.mMediaPlayer.seekTo((long)i1);
                    }
                    break;
                default:
                    return false;
            }

            return true;
        }
    }

    public void onBufferingUpdate(IMediaPlayer player, int percent) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return;
        }
        listener.onMessage("onBufferingUpdate", percent, 0, null);
    }

    public void onCompletion(IMediaPlayer player) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return;
        }
        listener.onMessage("onCompletion", 0, 0, null);
    }

    /**
     * Returns true only when the error has been passed to a listener; with no listener it reports
     * the error as unhandled.
     */
    public boolean onError(IMediaPlayer player, int what, int extra) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return false;
        }
        listener.onMessage("onError", what, extra, null);
        return true;
    }

    public void onPrepared(IMediaPlayer player) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return;
        }
        // The duration is recorded here rather than on each seek, so seekTo relies on this
        // callback having run.
        this.mDuration = player.getDuration();
        // The duration is narrowed to int for the message's first argument.
        listener.onMessage("onPrepared", (int)this.mDuration, 0, null);
    }

    public void onSeekComplete(IMediaPlayer player) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return;
        }
        listener.onMessage("onSeekComplete", 0, 0, null);
    }

    public void onVideoSizeChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
        MediaPlayerListener listener = this.mListener;
        if (listener == null) {
            return;
        }
        // Repeated reports of the same size are dropped, e.g. 1280x720 twice yields one message,
        // and a later 1920x1080 yields a second.
        if (this.mVideoWidth != width || this.mVideoHeight != height) {
            this.mVideoWidth = width;
            this.mVideoHeight = height;
            listener.onMessage("onVideoSizeChanged", width, height, null);
        }
    }

    @Override
    public void setListener(MediaPlayerListener listener) {
        // Only one listener is held; setting another replaces it, and setting null silences all
        // forwarded events.
        this.mListener = listener;
    }

    @Override
    public String toString() {
        return TAG;
    }

}
