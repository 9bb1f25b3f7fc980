// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.initialization.InitializationStatus, the
// outcome of MobileAds.initialize. This stand-in starts no adapters, so the status holds none.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
