// Stand-in for the analytics SDK's event call: logs the event on the device.
package com.umeng.a;

import android.content.Context;
import android.util.Log;

/**
 * Analytics events.
 */
public class b_2 {
    public static void a(Context context, String event) {
        Log.i("Analytics", "event " + event);
    }
}
