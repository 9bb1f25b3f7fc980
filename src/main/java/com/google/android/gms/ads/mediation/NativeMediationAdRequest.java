package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Map;

@Deprecated
public interface NativeMediationAdRequest extends MediationAdRequest {
    Map a();

    boolean b();

    NativeAdOptions getNativeAdRequestOptions();

    boolean e();

    /**
     * Deprecated separately from the rest of this interface, which also extends MediationAdRequest.
     */
    @Deprecated
    com.google.android.gms.ads.formats.NativeAdOptions getNativeAdOptions();
}
