// Stand-in for an ads-SDK internal (com.google.android.gms.internal.ads, short name of the app's own shrunk build): the request options an ad loader builder takes. Only passed.
package com.google.android.gms.internal.ads;

public class s01 {
}
