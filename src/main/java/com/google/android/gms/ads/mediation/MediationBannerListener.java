package com.google.android.gms.ads.mediation;

/**
 * Banner adapter callbacks. Every method takes the adapter first; onAdFailedToLoad also receives an AdError, and q
 * a pair of strings.
 */
@Deprecated
public interface MediationBannerListener {
    void a(MediationBannerAdapter adapter);

    void f(MediationBannerAdapter adapter);

    void h(MediationBannerAdapter adapter);

    void onAdFailedToLoad(MediationBannerAdapter adapter, com.google.android.gms.ads.AdError info);

    void o(MediationBannerAdapter adapter);

    void q(MediationBannerAdapter adapter, String key, String value);
}
