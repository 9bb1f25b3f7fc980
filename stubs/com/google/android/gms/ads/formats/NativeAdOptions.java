// Stand-in for the ads SDK's older NativeAdOptions (com.google.android.gms.ads.formats.NativeAdOptions). Only
// returned by mediation.NativeMediationAdRequest.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
}
