// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): the ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String mCodeId;
    private float mExpressViewWidth;
    private float mExpressViewHeight;
    private int mImageWidth;
    private int mImageHeight;

    private AdSlot() {
    }

    public static class Builder {
        private final AdSlot mAdSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mAdSlot.mCodeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mAdSlot.mExpressViewWidth = width;
            mAdSlot.mExpressViewHeight = height;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            mAdSlot.mImageWidth = width;
            mAdSlot.mImageHeight = height;
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
