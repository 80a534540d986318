/*
 * Tells whether the platform offers usage access and whether this app's app-op for reading usage
 * stats is allowed.
 */
package com.fendenor.idocleaner.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * Usage access checks.
 */
public class UsageStatsHelper {
    /**
     * Usage access exists from Android 5.0.
     */
    public static boolean isSupported(Context context) {
        // The context is not read; only the API level decides.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Whether this app has been granted usage access.
     */
    @TargetApi(21)
    public static boolean hasPermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Only MODE_ALLOWED counts, so MODE_DEFAULT and MODE_IGNORED both read as not granted;
        // call it only when isSupported is true.
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }
}
