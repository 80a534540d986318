// Stand-in for the app's express-ad SDK holder: hands out the stand-in ad loader.
package com.toutiao.ad;

import android.content.Context;

import com.bykv.vk.openvk.TTVfNative;

/**
 * Entry point of the express-ad service.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    public static AdManager get() {
        return INSTANCE;
    }

    public TTVfNative createVfNative(Context context) {
        return new TTVfNative(context);
    }

    /** The blank ads need no permission, so nothing is asked. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
