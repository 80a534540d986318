/*
 * Static checks for the app's accessibility service: whether the platform version is new enough,
 * and whether the secure settings list the service as enabled.
 */
package com.fendenor.idocleaner.accessibility.util;

import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.fendenor.idocleaner.accessibility.core.CleanerAccessibilityService;

/**
 * Tells whether the app's accessibility service can be and is turned on.
 */
public class ServiceChecker {

    /**
     * @return true when the system lists the app's service as enabled.
     */
    public static boolean isAccessibilityEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting counts as not enabled.
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, CleanerAccessibilityService.class);
        // The setting holds colon-separated flattened component names. Each entry is unflattened
        // and compared with this app's service, so both the short ".Class" form and the full class
        // form match.
        for (String name : enabled.split(":")) {
            if (service.equals(ComponentName.unflattenFromString(name))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
