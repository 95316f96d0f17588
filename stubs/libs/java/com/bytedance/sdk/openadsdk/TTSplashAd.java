// Stand-in for the Pangle/CSJ ad SDK (not served on Maven Central; this stand-in never has an ad): a loaded splash ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {

    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    /** For example TTAdConstant.INTERACTION_TYPE_DOWNLOAD. */
    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    interface AdInteractionListener {

        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
