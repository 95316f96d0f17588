// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): loads ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdNative {

    /** timeout is in milliseconds. */
    void loadSplashAd(AdSlot adSlot, SplashAdListener listener, int timeout);

    interface SplashAdListener {

        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
