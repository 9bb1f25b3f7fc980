// Stand-in for the ads SDK's NativeCustomTemplateAd (com.google.android.gms.ads.formats.NativeCustomTemplateAd).
// Only passed to r5.MediationNativeListener callbacks.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
}
