// Stand-in for the ads SDK's MediationAdRequest (com.google.android.gms.ads.mediation.MediationAdRequest): the
// super-interface of NativeMediationAdRequest.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
