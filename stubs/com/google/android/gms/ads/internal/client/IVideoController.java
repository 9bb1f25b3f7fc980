// Stand-in for the ads SDK's internal video-controller interface (com.google.android.gms.ads.internal.client
// .IVideoController, its binder descriptor). Only returned by r5.y_2.
package com.google.android.gms.ads.internal.client;

public interface IVideoController {
}
