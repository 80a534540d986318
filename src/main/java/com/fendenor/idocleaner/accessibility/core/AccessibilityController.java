/*
 * Process-wide singleton that links the accessibility service with the code waiting for it.
 * requestEnable stores a callback and opens the system accessibility settings. When the service
 * reports that it has connected, any registered cleaner is started and the stored callback is
 * fired once and cleared. The service clears its own reference on destroy, so getService returns
 * null while it is disconnected.
 */
package com.fendenor.idocleaner.accessibility.core;

import android.content.Intent;
import android.provider.Settings;

import com.fendenor.idocleaner.accessibility.cleaner.AccessibilityCleaner;
import com.fendenor.idocleaner.base.CleanerApplication;

/**
 * Links the app's accessibility service with those waiting for it: a caller asking to turn it
 * on and the cleaner that is running.
 */
public class AccessibilityController {
    private static final AccessibilityController INSTANCE = new AccessibilityController();
    private AccessibilityCallback callback; // told once when the service connects
    private CleanerAccessibilityService service; // connected service, or null
    private AccessibilityCleaner cleaner; // running cleaner, or null

    public static AccessibilityController getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the accessibility settings; the callback is told when the service connects.
     */
    public void requestEnable(AccessibilityCallback callback) {
        this.callback = callback;
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the application instance, which is not an activity, hence the NEW_TASK
        // flag.
        CleanerApplication.getInstance().startActivity(intent);
    }

    void onServiceConnected(CleanerAccessibilityService service) {
        this.service = service;
        if (cleaner != null) {
            cleaner.start();
        }
        if (callback != null) {
            // The field is cleared before onEnabled runs, so a later reconnect does not fire it
            // again, and onEnabled can register a new callback without it being wiped.
            AccessibilityCallback cb = callback;
            callback = null;
            cb.onEnabled();
        }
    }

    void onServiceDestroyed() {
        service = null;
    }

    public CleanerAccessibilityService getService() {
        return service;
    }

    public AccessibilityCleaner getCleaner() {
        return cleaner;
    }

    public void setCleaner(AccessibilityCleaner cleaner) {
        this.cleaner = cleaner;
    }
}
