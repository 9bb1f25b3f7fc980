// Stand-in for the ads SDK's AdSize (com.google.android.gms.ads.AdSize): the banner size of a mediation banner
// configuration. Only held.
package com.google.android.gms.ads;

public class AdSize {
}
