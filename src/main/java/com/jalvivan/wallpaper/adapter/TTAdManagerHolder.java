/*
 * init uses a static flag so the SDK is configured, with the app id and the app name string, at
 * most once per process; get does not call init itself.
 */
package com.jalvivan.wallpaper.adapter;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.jalvivan.wallpaper.R;
import com.jalvivan.wallpaper.netUtil.Constants;

/**
 * Initialises the ad SDK once and hands out its manager.
 */
public class TTAdManagerHolder {
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(Constants.CSJ_APP_ID)
                    .appName(context.getString(R.string.app_name))
                    .build());
            // Set only after TTAdSdk.init returns, so if init throws, a later call tries again.
            sInit = true;
        }
    }
}
