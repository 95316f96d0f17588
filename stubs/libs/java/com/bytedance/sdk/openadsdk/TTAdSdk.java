// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): the SDK entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    /** The code passed to SplashAdListener.onError when no ad is available. */
    private static final int ERROR_NO_AD = -1;

    /** Every splash request fails with "no ad", posted to the main thread. */
    private static final TTAdManager AD_MANAGER = context -> (adSlot, listener, timeout) ->
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ERROR_NO_AD, "no ad"));

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
