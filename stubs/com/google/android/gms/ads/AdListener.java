// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.AdListener, the callbacks of an ad view's
// request. Subclasses override what they want to hear of; the base reacts to nothing.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
