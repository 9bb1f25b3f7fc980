// Stand-in for an ads-SDK internal (com.google.android.gms.internal.ads, short name of the app's own shrunk build):
// a one-argument function the SDK applies to a value (app.ads.NasParser is one).
package com.google.android.gms.internal.ads;

public interface x23 {
    Object apply(Object obj);
}
