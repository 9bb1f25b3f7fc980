package r5;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

@Deprecated
public interface p_2 {
    /**
     * Deprecated inside an interface that is itself deprecated. It reports an int code where n
     * takes an AdError.
     */
    @Deprecated
    void c(MediationInterstitialAdapter adapter, int code);

    void m(MediationInterstitialAdapter adapter);

    void n(MediationInterstitialAdapter adapter, com.google.android.gms.ads.AdError info);

    void p(MediationInterstitialAdapter adapter);

    void s(MediationInterstitialAdapter adapter);
}
