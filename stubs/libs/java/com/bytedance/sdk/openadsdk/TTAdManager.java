// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): hands out ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
