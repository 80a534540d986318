/*
 * Static pass-throughs to android.util.Log at debug, info and error level; error also logs the
 * throwable's stack trace.
 */
package com.fendenor.idocleaner.utils;

import android.util.Log;

/**
 * Writes the app's log lines.
 */
public class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
