// Stand-in for an ads-SDK internal (com.google.android.gms.internal.ads, short name of the app's own shrunk build): the native-ad options parcel of a mediation native configuration. Only held.
package com.google.android.gms.internal.ads;

public class ut {
}
