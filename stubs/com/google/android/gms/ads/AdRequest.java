// Stand-in for the Google Mobile Ads SDK: com.google.android.gms.ads.AdRequest and its Builder. The request carries
// no targeting: this stand-in has no ad service to send it to.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final String ERROR_DOMAIN = "com.google.android.gms.ads";

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
