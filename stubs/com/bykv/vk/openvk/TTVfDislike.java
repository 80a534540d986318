// Stand-in for the express-ad SDK's dislike feature: only its callback type.
package com.bykv.vk.openvk;

/**
 * Holds the callback for the ad's built-in dislike choices.
 */
public interface TTVfDislike {

    /** Outcome of the dislike choices. */
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
