// Stand-in for the express-ad SDK's ad slot: the request for one ad view of an accepted size.
package com.bykv.vk.openvk;

/**
 * An ad request. The stand-in serves the same blank ad for every code id, so only the accepted
 * size (dp) is kept.
 */
public class VfSlot {
    private float acceptedWidth;
    private float acceptedHeight;

    public float getExpressViewAcceptedWidth() {
        return acceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return acceptedHeight;
    }

    /** Builds a slot. */
    public static class Builder {
        private final VfSlot slot = new VfSlot();

        public Builder setCodeId(String codeId) {
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        /**
         * Ignored here, so the loader serves one ad; the real SDK may return up to this many.
         */
        public Builder setAdCount(int adCount) {
            return this;
        }

        /** Width and height of the wanted ad view, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.acceptedWidth = width;
            slot.acceptedHeight = height;
            return this;
        }

        public VfSlot build() {
            return slot;
        }
    }
}
