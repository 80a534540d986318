/*
 * Accessibility service that registers itself with the controller when it connects and unregisters
 * on destroy. Every event is passed on to the cleaner the controller holds, and dropped when there
 * is none.
 */
package com.fendenor.idocleaner.accessibility.core;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

import com.fendenor.idocleaner.accessibility.cleaner.AccessibilityCleaner;

/**
 * The app's accessibility service: hands the window events to the running cleaner.
 */
public class CleanerAccessibilityService extends AccessibilityService {

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        AccessibilityController.getInstance().onServiceConnected(this);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityCleaner cleaner = AccessibilityController.getInstance().getCleaner();
        if (cleaner != null) {
            // The event itself is not passed on; the cleaner reads the active window for itself.
            cleaner.onWindowEvent();
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    public void onDestroy() {
        // Cleared before teardown so that getService stops handing out this instance.
        AccessibilityController.getInstance().onServiceDestroyed();
        super.onDestroy();
    }
}
