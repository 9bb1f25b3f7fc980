/*
 * Declares the callbacks a native mediation adapter reports through. Each method takes the adapter
 * as its first argument, and none has a default body, so an implementer must supply every one.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

/**
 * Native adapter callbacks. onAdLoaded carries a UnifiedNativeAdMapper, onCustomClick and
 * onCustomTemplateAdLoaded a NativeCustomTemplateAd, and onAdFailedToLoad an AdError.
 */
@Deprecated
public interface MediationNativeListener {
    void b(MediationNativeAdapter adapter);

    void onAdLoaded(MediationNativeAdapter adapter, UnifiedNativeAdMapper mapper);

    void onAdFailedToLoad(MediationNativeAdapter adapter, com.google.android.gms.ads.AdError info);

    void g(MediationNativeAdapter adapter);

    void i(MediationNativeAdapter adapter);

    /**
     * Unlike onCustomTemplateAdLoaded, this also receives an asset name string along with the ad.
     */
    void onCustomClick(MediationNativeAdapter adapter, NativeCustomTemplateAd ad, String assetName);

    void onCustomTemplateAdLoaded(MediationNativeAdapter adapter, NativeCustomTemplateAd ad);

    void r(MediationNativeAdapter adapter);
}
