// Stand-in for the ads SDK's NativeAd (com.google.android.gms.ads.formats.NativeAd), here only for its Image: an
// image of a native ad mapper. Only held and passed.
package com.google.android.gms.ads.formats;

public abstract class NativeAd {
    public abstract static class Image {
    }
}
