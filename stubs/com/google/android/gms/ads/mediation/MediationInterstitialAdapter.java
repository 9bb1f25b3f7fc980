// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.mediation.MediationInterstitialAdapter, a third-party
// ad network's interstitial adapter. The app's files only name it in callback signatures; no adapter exists here.
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
