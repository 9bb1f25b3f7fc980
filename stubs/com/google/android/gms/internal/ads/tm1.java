// Stand-in for an ads-SDK internal (com.google.android.gms.internal.ads, short name of the app's own shrunk build): the view part of an ad bundle. Only held and returned by app.ads.AdBundle.
package com.google.android.gms.internal.ads;

public class tm1 {
}
