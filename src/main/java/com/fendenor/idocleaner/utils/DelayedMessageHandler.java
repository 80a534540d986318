/*
 * Delivers messages on the main thread to a callback held only weakly, so queued or delayed
 * messages never keep the callback alive.
 */
package com.fendenor.idocleaner.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Handler on the main looper that hands each message to a weakly held callback.
 */
public class DelayedMessageHandler extends Handler {
    private final WeakReference<HandlerCallback> callback;

    public DelayedMessageHandler(HandlerCallback cb) {
        // Bound to the main looper, so handleMessage runs on the UI thread whatever thread built
        // the handler.
        super(Looper.getMainLooper());
        callback = new WeakReference<>(cb);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback cb = callback.get();
        // Once the callback has been collected, messages still queued are dropped without notice.
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }
}
