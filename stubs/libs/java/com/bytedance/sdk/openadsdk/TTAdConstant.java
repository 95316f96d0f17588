// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): constants.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    /** An ad whose click downloads an app. */
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
