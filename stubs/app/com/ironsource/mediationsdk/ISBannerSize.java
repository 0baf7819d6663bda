// Stands in for the ironSource ads SDK's banner size (the SDK cannot be had here): only what the app calls.
package com.ironsource.mediationsdk;

public final class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
