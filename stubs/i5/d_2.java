// Stand-in for the ads SDK's NativeAd.Image (com.google.android.gms.ads.formats, shrunk name i5.d_2): an image of a native ad mapper. Only held and passed.
package i5;

public class d_2 {
}
