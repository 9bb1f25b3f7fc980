// Stand-in for the ads SDK's NativeCustomTemplateAd (com.google.android.gms.ads.formats, shrunk name i5.f_2). Only passed to r5.r_2 callbacks.
package i5;

public interface f_2 {
}
