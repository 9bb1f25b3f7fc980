// Stand-in for the ads SDK's AdLoadCallback (com.google.android.gms.ads.AdLoadCallback): told the outcome of one
// ad load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback {
    public abstract void onAdFailedToLoad(AdError adError);

    public abstract void onAdLoaded(Object ad);
}
