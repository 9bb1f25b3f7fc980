package com.google.android.gms.ads.mediation;

@Deprecated
public interface MediationInterstitialListener {
    /**
     * Deprecated inside an interface that is itself deprecated. It reports an int code where the other onAdFailedToLoad
     * takes an AdError.
     */
    @Deprecated
    void onAdFailedToLoad(MediationInterstitialAdapter adapter, int code);

    void m(MediationInterstitialAdapter adapter);

    void onAdFailedToLoad(MediationInterstitialAdapter adapter, com.google.android.gms.ads.AdError info);

    void p(MediationInterstitialAdapter adapter);

    void s(MediationInterstitialAdapter adapter);
}
