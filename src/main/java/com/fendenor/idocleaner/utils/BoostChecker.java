/*
 * Stateless static checks on the API level and the screen width, callable wherever a Context is at
 * hand.
 */
package com.fendenor.idocleaner.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device checks for the boost.
 */
public class BoostChecker {
    /**
     * The accessibility guide is skipped below Android 4.1, where node clicks don't exist.
     */
    public static boolean shouldSkipGuide() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Whether the screen is narrower than 360dp.
     */
    public static boolean isSmallScreen(Context context) {
        // screenWidthDp follows the current orientation; a width of 359 counts as small, 360 does
        // not.
        return context.getResources().getConfiguration().screenWidthDp < 360;
    }
}
