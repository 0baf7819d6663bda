/*
 * Gives LevelPlay an interstitial listener whose every callback has an empty body, so load, show,
 * click and close events change nothing here, and the errors passed to the failure callbacks are
 * dropped.
 */
package app.ads

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener

/** An interstitial listener that does nothing on any event. */
class DefaultInterstitialListener : LevelPlayInterstitialListener {
    override fun onAdReady(adInfo: AdInfo) {}
    override fun onAdLoadFailed(error: IronSourceError) {}
    override fun onAdOpened(adInfo: AdInfo) {}
    override fun onAdShowSucceeded(adInfo: AdInfo) {}
    override fun onAdShowFailed(error: IronSourceError, adInfo: AdInfo) {}
    override fun onAdClicked(adInfo: AdInfo) {}
    override fun onAdClosed(adInfo: AdInfo) {}
}
