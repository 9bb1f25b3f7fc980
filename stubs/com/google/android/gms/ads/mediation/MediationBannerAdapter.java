// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.mediation.MediationBannerAdapter, a third-party
// ad network's banner adapter. The app's files only name it in callback signatures; no adapter exists here.
package com.google.android.gms.ads.mediation;

public interface MediationBannerAdapter {
}
