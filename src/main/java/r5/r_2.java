package r5;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

/**
 * Native adapter callbacks. d carries an x_2 mapper, j and l an i5.f_2 ad, and e an AdError.
 */
@Deprecated
public interface r_2 {
    void b(MediationNativeAdapter adapter);

    void d(MediationNativeAdapter adapter, x_2 mapper);

    void e(MediationNativeAdapter adapter, com.google.android.gms.ads.AdError info);

    void g(MediationNativeAdapter adapter);

    void i(MediationNativeAdapter adapter);

    void j(MediationNativeAdapter adapter, i5.f_2 ad, String text);

    void l(MediationNativeAdapter adapter, i5.f_2 ad);

    void r(MediationNativeAdapter adapter);
}
