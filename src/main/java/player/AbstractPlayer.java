/*
 * Implements Player's listener registration for subclasses, which report state changes through the
 * protected notify methods; each notify posts one Runnable that walks the listener set when it
 * runs.
 */
package player;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import app.mainthread.MainThreadExecutor;

/**
 * Base player that keeps listeners and delivers every notification by posting to MainThreadExecutor,
 * so callbacks run on the main thread, not the caller's.
 */
public abstract class AbstractPlayer implements Player {


    /**
     * A copy-on-write set ignores duplicate registrations and lets listeners be added or removed
     * from any thread, even while a posted Runnable is iterating; each loop sees the set as it was
     * when that loop started.
     */
    private Set<PlayerListener> listeners = new CopyOnWriteArraySet<>();


    @Override
    public void addListener(PlayerListener listener) {
        // Null listeners are dropped here, so registering or removing null changes nothing.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(PlayerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * The set is read when the Runnable runs, not when it is posted, so a listener added in
     * between still receives this completion.
     */
    protected void notifyComplete(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Listeners are called one after another; if one throws, the rest in this loop are
                // skipped.
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onComplete(path);
                    }
                }
            }
        });
    }

    /**
     * code and extra reach each listener's onError unchanged.
     */
    protected void notifyError(final String path, final int code, final int extra) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onError(path, code, extra);
                    }
                }
            }
        });
    }

    protected void notifyPause(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPause(path);
                    }
                }
            }
        });
    }


    protected void notifyPlay(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPlay(path);
                    }
                }
            }
        });
    }

    protected void notifyPrepared(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPrepared(path);
                    }
                }
            }
        });
    }


    protected void notifyPreparing(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onPreparing(path);
                    }
                }
            }
        });
    }

    protected void notifyStopped(final String path) {
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners) {
                    if (listener != null) {
                        listener.onStopped(path);
                    }
                }
            }
        });
    }


}
