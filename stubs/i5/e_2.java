// Stand-in for the ads SDK's old NativeAdOptions (com.google.android.gms.ads.formats, shrunk name i5.e_2). Only returned by r5.u_2.
package i5;

public class e_2 {
}
