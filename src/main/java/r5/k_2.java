package r5;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

/**
 * Banner adapter callbacks. Every method takes the adapter first; k also receives an f5.a_2, and q
 * a pair of strings.
 */
@Deprecated
public interface k_2 {
    void a(MediationBannerAdapter adapter);

    void f(MediationBannerAdapter adapter);

    void h(MediationBannerAdapter adapter);

    void k(MediationBannerAdapter adapter, f5.a_2 info);

    void o(MediationBannerAdapter adapter);

    void q(MediationBannerAdapter adapter, String key, String value);
}
