// Stand-in for the push SDK's PushManager: no push service here; it only notes that it started.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * entry to the push service.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * starts the push service for the app.
     */
    public void initialize(Context context) {
        Log.i("PushManager", "initialized for " + context.getPackageName());
    }
}
