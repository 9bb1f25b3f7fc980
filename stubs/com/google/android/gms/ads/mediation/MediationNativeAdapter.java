// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.mediation.MediationNativeAdapter, a third-party
// ad network's native adapter. The app's files only name it in callback signatures; no adapter exists here.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter {
}
