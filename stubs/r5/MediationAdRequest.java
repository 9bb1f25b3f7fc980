// Stand-in for the ads SDK's MediationAdRequest (com.google.android.gms.ads.mediation.MediationAdRequest): the
// super-interface of NativeMediationAdRequest.
package r5;

public interface MediationAdRequest {
}
