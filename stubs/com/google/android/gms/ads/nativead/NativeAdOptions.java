// Stand-in for the ads SDK's NativeAdOptions (com.google.android.gms.ads.nativead.NativeAdOptions). Only returned by
// mediation.NativeMediationAdRequest.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
}
