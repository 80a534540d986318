// Stand-in for the express-ad SDK's ad loader: serves one blank ad for a slot.
package com.bykv.vk.openvk;

import android.content.Context;

import java.util.Collections;
import java.util.List;

/**
 * Loads express ads. The stand-in answers at once with one blank ad sized from the slot.
 */
public class TTVfNative {
    private final Context context;

    public TTVfNative(Context context) {
        this.context = context;
    }

    public void loadBnExpressVb(VfSlot slot, NtExpressVfListener listener) {
        // Never calls onError, which the real SDK uses to report a failed load.
        listener.onNtExpressVnLoad(Collections.singletonList(new TTNtExpressObject(context,
                slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight())));
    }

    /** Result of a load. */
    public interface NtExpressVfListener {
        void onError(int code, String message);

        void onNtExpressVnLoad(List<TTNtExpressObject> ads);
    }
}
