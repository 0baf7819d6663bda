// Stands in for the ironSource ads SDK's IronSource entry point (the SDK cannot be had here): only what the app calls.
// An interstitial is ready once loaded; showing it uses it up and, on the main looper, tells the listener that is
// set by then that the ad opened, showed and closed. Banners are plain empty views.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

public final class IronSource {
    private static volatile boolean interstitialReady;
    private static volatile LevelPlayInterstitialListener interstitialListener;

    private IronSource() {
    }

    public static void loadInterstitial() {
        interstitialReady = true;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial(String placementName) {
        if (!interstitialReady) return;
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            LevelPlayInterstitialListener listener = interstitialListener;
            if (listener == null) return;
            AdInfo adInfo = new AdInfo();
            listener.onAdOpened(adInfo);
            listener.onAdShowSucceeded(adInfo);
            listener.onAdClosed(adInfo);
        });
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
    }
}
