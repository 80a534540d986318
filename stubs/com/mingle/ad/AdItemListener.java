// Stand-in for the native-ad helper's item listener: the blank ads report no events.
package com.mingle.ad;

import android.app.Activity;

/**
 * Listens to native ad items for an activity.
 */
public class AdItemListener {
    public AdItemListener(boolean closeOnClick, Activity activity) {
    }
}
