// Stand-in for the ads SDK's MediationAdRequest (com.google.android.gms.ads.mediation, shrunk name r5.e_2): the super-interface of r5.u_2.
package r5;

public interface e_2 {
}
