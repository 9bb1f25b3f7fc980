// Stand-in for the ads SDK's NativeAdOptions (com.google.android.gms.ads.nativead, shrunk name u5.d_2). Only returned by r5.u_2.
package u5;

public class d_2 {
}
