// Stand-in for the ads SDK's AdFormat (com.google.android.gms.ads.AdFormat): the format of a mediation
// configuration. Only held.
package com.google.android.gms.ads;

public class AdFormat {
}
