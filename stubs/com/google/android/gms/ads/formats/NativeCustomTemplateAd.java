// Stand-in for the ads SDK's NativeCustomTemplateAd (com.google.android.gms.ads.formats.NativeCustomTemplateAd).
// Only passed to mediation.MediationNativeListener callbacks.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {
}
