// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.LoadAdError, the error an AdListener gets when
// an ad request ends without an ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
