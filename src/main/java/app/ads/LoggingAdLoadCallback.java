/*
 * Ad load callback that only writes log lines, one with the error code when loading fails and one
 * when an ad arrives.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;

import p5.AdLog;

import banner.LoadedAd;

final class LoggingAdLoadCallback extends AdLoadCallback {

    LoggingAdLoadCallback(AdSlotRegistry adSlotRegistry) {
    }

    @Override
    public final void onAdFailedToLoad(AdError adError) {
        AdLog.log("Failed to load ad with error code: " + adError.getCode());
    }

    @Override
    public final void onAdLoaded(Object obj) {
        // The loaded object must be a LoadedAd, otherwise this cast throws ClassCastException.
        LoadedAd loadedAd = (LoadedAd) obj;
        AdLog.log("Ad is loaded.");
    }
}
