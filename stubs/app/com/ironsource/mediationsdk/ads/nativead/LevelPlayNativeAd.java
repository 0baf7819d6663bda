// Stands in for the ironSource SDK's LevelPlay native ad (the SDK cannot be had here): only what the app calls.
package com.ironsource.mediationsdk.ads.nativead;

import com.ironsource.mediationsdk.ads.nativead.interfaces.LevelPlayNativeAdListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class LevelPlayNativeAd {
    private final LevelPlayNativeAdListener listener;

    public LevelPlayNativeAd(LevelPlayNativeAdListener listener) {
        this.listener = listener;
    }

    // Tells the ad's listener that the ad failed to load.
    public static void notifyLoadFailed(LevelPlayNativeAd ad, IronSourceError error) {
        ad.listener.onAdLoadFailed(ad, error);
    }
}
