/*
 * Single hook that the controller fires once, after the accessibility service connects.
 */
package com.fendenor.idocleaner.accessibility.core;

/**
 * Told when the app's accessibility service has been turned on and connected.
 */
public interface AccessibilityCallback {
    void onEnabled();
}
