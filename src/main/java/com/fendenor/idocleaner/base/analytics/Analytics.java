/*
 * Static analytics hooks that only write one log line per call under a single tag. Nothing is sent
 * or stored. The context is used only for its class name in onResume and onPause, and is otherwise
 * ignored.
 */
package com.fendenor.idocleaner.base.analytics;

import android.content.Context;

import com.fendenor.idocleaner.utils.Logger;

import java.util.Map;

/**
 * Page and event records, written to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";

    public static void onResume(Context context) {
        Logger.info(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger.info(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String page) {
        Logger.info(TAG, "page start " + page);
    }

    public static void onPageEnd(Context context, String page) {
        Logger.info(TAG, "page end " + page);
    }

    public static void onEvent(Context context, String event) {
        Logger.info(TAG, "event " + event);
    }

    public static void logEventWithParams(Context context, String event, String key, Map<String, String> params) {
        // The params map is printed with its toString, so entry order follows the map that is
        // passed in.
        Logger.info(TAG, "event " + event + " " + key + " " + params);
    }
}
